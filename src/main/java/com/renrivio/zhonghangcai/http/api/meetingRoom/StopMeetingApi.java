/*
 * Describes the request that ends a running meeting, identified by the meeting id in cId, which
 * EasyHttp sends to the path from getApi.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 结束会议
 */
public final class StopMeetingApi implements IRequestApi {

    //会议id
    private String cId;

    public String getcId() {
        return cId;
    }

    /**
     * Returns this, so the id can be set inline while the request is built.
     */
    public StopMeetingApi setcId(String cId) {
        this.cId = cId;
        return this;
    }

    @Override
    public String getApi() {
        return "/business/meetingRoom/stop";
    }
}
