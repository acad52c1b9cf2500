/*
 * Requests the list of available meeting rooms for a given time. EasyHttp sends the time field
 * along with the path from getApi.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 获取可用会议室列表
 */
public final class MeetingRoomListApi implements IRequestApi {

    //时间
    private String time;

    public String getTime() {
        return time;
    }

    /**
     * The time is kept as a plain string and its format is not checked here; the server decides
     * what is accepted.
     */
    public MeetingRoomListApi setTime(String time) {
        this.time = time;
        return this;
    }

    @Override
    public String getApi() {
        return "/business/meetingRoom/getMeetingRoom";
    }
}
