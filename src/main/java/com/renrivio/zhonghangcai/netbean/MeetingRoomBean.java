/*
 * Holds a meeting room's name and status as read from server keys.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 会议室Bean
 * c_room_name、status 由 fastjson 按服务端键填充；roomName 没有写入方
 */
public final class MeetingRoomBean {

    private String c_room_name;
    private String roomName;
    private String status;

    public String getC_room_name() {
        return c_room_name;
    }

    /**
     * fastjson finds the key to bind through this setter's name, so renaming setC_room_name or
     * setStatus stops that key from being filled.
     */
    public void setC_room_name(String c_room_name) {
        this.c_room_name = c_room_name;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
