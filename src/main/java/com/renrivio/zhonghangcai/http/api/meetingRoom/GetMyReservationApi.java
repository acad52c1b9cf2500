/*
 * Requests the meeting rooms the current user has reserved. It has no fields, so only the endpoint
 * path identifies the call.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 获取用户预订的会议室列表
 */
public final class GetMyReservationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/meetingRoom/mine";
    }
}
