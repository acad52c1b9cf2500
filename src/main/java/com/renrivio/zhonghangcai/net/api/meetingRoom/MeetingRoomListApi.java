/*
 * Request for the meeting-room list at a path under /business/meetingRoom. It carries a user id
 * and a time string, both set through chaining setters.
 */
package com.renrivio.zhonghangcai.net.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * describe：所有会议室列表
 */
public final class MeetingRoomListApi implements IRequestApi {

    private String user_id;
    /**
     * time is a free-form string. No format is checked or converted here, so the caller supplies
     * the exact text that gets sent.
     */
    private String time;

    @Override
    public String getApi() {
        return "/business/meetingRoom/getMeetingRoom";
    }

    public String getUser_id() {
        return user_id;
    }

    public MeetingRoomListApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getTime() {
        return time;
    }

    public MeetingRoomListApi setTime(String time) {
        this.time = time;
        return this;
    }
}
