/*
 * Holds one row of a meeting-room list: id, name and status strings, with plain accessors and no
 * checks.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 会议室列表条目
 */
public final class RoomListBean {

    private String roomId;
    private String roomName;
    /**
     * status is kept as raw text; nothing here limits it to a fixed set of values.
     */
    private String status;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
