/*
 * Request that lists the caller's booked meeting rooms via the mine path under
 * /business/meetingRoom. It is keyed only by a user id set through a chaining setter.
 */
package com.renrivio.zhonghangcai.net.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * describe：获取已预约会议室
 */
public final class OrderedMeetingRoomApi implements IRequestApi {

    private String user_id;

    @Override
    public String getApi() {
        return "/business/meetingRoom/mine";
    }

    public String getUser_id() {
        return user_id;
    }

    public OrderedMeetingRoomApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
