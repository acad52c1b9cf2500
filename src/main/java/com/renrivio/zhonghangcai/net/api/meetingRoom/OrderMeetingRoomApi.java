/*
 * Request that books a meeting room through the order path under /business/meetingRoom. It carries
 * the user id, room name, using department, start and end times, and a note. Callers chain the
 * setters in any order on a new instance, and the object then goes to the HTTP library, which
 * reads the path from getApi.
 */
package com.renrivio.zhonghangcai.net.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * describe：预约会议室
 */
public final class OrderMeetingRoomApi implements IRequestApi {

    private String user_id ;// 	唯一ID
    private String c_room_name ;// 	会议室名
    private String c_use_department ;// 	使用部门
    /**
     * Both times are plain strings. This class does not parse them and does not check that the end
     * comes after the start.
     */
    private String dt_use_start_time ;// 	开始使用时间
    private String dt_use_end_time ;// 	结束使用时间

    /**
     * The note is sent along with the booking fields. It stays null unless setC_note is called.
     */
    private String c_note;// 备注


    /**
     * The setters only assign values, so the order in which they are called makes no difference to
     * the request that is built.
     */
    @Override
    public String getApi() {
        return "/business/meetingRoom/order";
    }

    public String getC_room_name() {
        return c_room_name;
    }

    public OrderMeetingRoomApi setC_room_name(String c_room_name) {
        this.c_room_name = c_room_name;
        return this;
    }

    public String getC_use_department() {
        return c_use_department;
    }

    public OrderMeetingRoomApi setC_use_department(String c_use_department) {
        this.c_use_department = c_use_department;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public OrderMeetingRoomApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getDt_use_start_time() {
        return dt_use_start_time;
    }

    public OrderMeetingRoomApi setDt_use_start_time(String dt_use_start_time) {
        this.dt_use_start_time = dt_use_start_time;
        return this;
    }

    public String getDt_use_end_time() {
        return dt_use_end_time;
    }

    public OrderMeetingRoomApi setDt_use_end_time(String dt_use_end_time) {
        this.dt_use_end_time = dt_use_end_time;
        return this;
    }

    public String getC_note() {
        return c_note;
    }

    public OrderMeetingRoomApi setC_note(String c_note) {
        this.c_note = c_note;
        return this;
    }
}
