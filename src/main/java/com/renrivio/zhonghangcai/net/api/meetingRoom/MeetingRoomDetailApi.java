/*
 * Request for one meeting room's details at a path under /business/meetingRoom. It carries the
 * user id and a room name, both set through chaining setters.
 */
package com.renrivio.zhonghangcai.net.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * describe：会议室详情
 */
public final class MeetingRoomDetailApi implements IRequestApi {

    private String user_id;
    /**
     * The room is chosen by a name string, not an id. This is the same kind of value that
     * OrderMeetingRoomApi sends as c_room_name.
     */
    private String meeting_room_name;

    @Override
    public String getApi() {
        return "/business/meetingRoom/getMeetingRoomDetail";
    }

    public String getUser_id() {
        return user_id;
    }

    public MeetingRoomDetailApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getMeeting_room_name() {
        return meeting_room_name;
    }

    public MeetingRoomDetailApi setMeeting_room_name(String meeting_room_name) {
        this.meeting_room_name = meeting_room_name;
        return this;
    }
}
