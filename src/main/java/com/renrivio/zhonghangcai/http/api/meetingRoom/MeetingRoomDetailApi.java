/*
 * Describes the request for one meeting room's reservation details. The query is narrowed by the
 * user id and the room name, which EasyHttp sends as parameters to the path from getApi.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 会议室详细预定信息
 */
public final class MeetingRoomDetailApi implements IRequestApi {

    //用户唯一标识
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Each setter returns this, so a caller can set both fields in one chain before passing the
     * object to EasyHttp.
     */
    public MeetingRoomDetailApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    //查询的会议室名称
    private String meeting_room_name;

    public String getMeeting_room_name() {
        return meeting_room_name;
    }

    public MeetingRoomDetailApi setMeeting_room_name(String meeting_room_name) {
        this.meeting_room_name = meeting_room_name;
        return this;
    }

    @Override
    public String getApi() {
        return "/business/meetingRoom/getMeetingRoomDetail";
    }
}
