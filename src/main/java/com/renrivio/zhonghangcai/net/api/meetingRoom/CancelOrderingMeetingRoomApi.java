/*
 * Request that sends a user id and c_id to the cancel path under /business/meetingRoom. Each
 * setter returns this, so both values can be set in one chain before the object goes to the HTTP
 * library.
 */
package com.renrivio.zhonghangcai.net.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * describe：取消预约的会议室
 */
public final class CancelOrderingMeetingRoomApi implements IRequestApi {

    private String user_id;
    /**
     * Both values are plain strings. If either setter is skipped, that field stays null, and
     * nothing here rejects a missing value.
     */
    private String c_id;

    @Override
    public String getApi() {
        return "/business/meetingRoom/cancel";
    }

    public String getC_id() {
        return c_id;
    }

    public CancelOrderingMeetingRoomApi setC_id(String c_id) {
        this.c_id = c_id;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public CancelOrderingMeetingRoomApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
