package com.renrivio.zhonghangcai.netbean;

/**
 * 我的预约
 * id..datetime 由 JsonParseUtil 设置；c_* / dt_* 为服务端键（fastjson）
 */
public final class MyMeetingRoomBean {

    private String id;
    private String roomName;
    private String department;
    /**
     * datetime is a single string, while the server-keyed side keeps start and end apart, so
     * nothing here splits one into the other.
     */
    private String datetime;
    private String c_id;
    private String c_room_name;
    private String c_use_department;
    private String dt_use_time_start;
    private String dt_use_time_end;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_room_name() {
        return c_room_name;
    }

    public void setC_room_name(String c_room_name) {
        this.c_room_name = c_room_name;
    }

    public String getC_use_department() {
        return c_use_department;
    }

    public void setC_use_department(String c_use_department) {
        this.c_use_department = c_use_department;
    }

    public String getDt_use_time_start() {
        return dt_use_time_start;
    }

    public void setDt_use_time_start(String dt_use_time_start) {
        this.dt_use_time_start = dt_use_time_start;
    }

    public String getDt_use_time_end() {
        return dt_use_time_end;
    }

    public void setDt_use_time_end(String dt_use_time_end) {
        this.dt_use_time_end = dt_use_time_end;
    }
}
