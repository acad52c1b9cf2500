/*
 * Holds everything needed to reserve a meeting room: the room, the department, the start and end
 * times, participants, a note and a reminder time. A caller fills it through chained setters and
 * hands it to EasyHttp, which posts the fields to the path from getApi.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 预订会议
 */
public final class OrderMeetingApi implements IRequestApi {

    //会议室名称
    private String c_room_name;

    public String getC_room_name() {
        return c_room_name;
    }

    public OrderMeetingApi setC_room_name(String c_room_name) {
        this.c_room_name = c_room_name;
        return this;
    }

    //使用部门
    private String c_use_department;

    public String getC_use_department() {
        return c_use_department;
    }

    public OrderMeetingApi setC_use_department(String c_use_department) {
        this.c_use_department = c_use_department;
        return this;
    }

    //开始使用时间
    private String dt_use_start_time;

    public String getDt_use_start_time() {
        return dt_use_start_time;
    }

    /**
     * The start time is an unchecked string, and nothing here makes sure it comes before the end
     * time.
     */
    public OrderMeetingApi setDt_use_start_time(String dt_use_start_time) {
        this.dt_use_start_time = dt_use_start_time;
        return this;
    }

    //结束使用时间
    private String dt_use_end_time;

    public String getDt_use_end_time() {
        return dt_use_end_time;
    }

    /**
     * The end time is kept as a string in the same unchecked way as the start time; ordering is
     * left to the server.
     */
    public OrderMeetingApi setDt_use_end_time(String dt_use_end_time) {
        this.dt_use_end_time = dt_use_end_time;
        return this;
    }


    //参会人员
    private String participants;

    public String getParticipants() {
        return participants;
    }

    /**
     * All participants travel as one string, so any list must already be joined into a single
     * value before it is set.
     */
    public OrderMeetingApi setParticipants(String participants) {
        this.participants = participants;
        return this;
    }

    //备注
    private String c_note;

    public String getC_note() {
        return c_note;
    }

    public OrderMeetingApi setC_note(String c_note) {
        this.c_note = c_note;
        return this;
    }

    //提醒时间
    private int remindTime;

    /**
     * remindTime is a primitive int, so a request that never calls this setter sends 0 rather than
     * leaving the field out.
     */
    public OrderMeetingApi setRemindTime(int remindTime) {
        this.remindTime = remindTime;
        return this;
    }

    public int getRemindTime() {
        return remindTime;
    }
    /**
     * Every field above goes to this one endpoint; changing the path affects only this request
     * class.
     */
    @Override
    public String getApi() {
        return "/business/meetingRoom/order";
    }

}
