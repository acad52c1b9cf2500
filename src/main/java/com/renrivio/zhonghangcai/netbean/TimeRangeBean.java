/*
 * Holds one time slot of a room booking in two unlinked field groups, each filled by a different
 * screen: start/end/no/detail/occupied, and the time_* set. checked belongs to neither group and
 * starts false, so every slot begins unselected until something sets it.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 会议室预约时段
 * start..detail、occupied 由 ui/activity/ReserveActivity 设置；time_* 由 ui/meeting_room/ReserveActivity 设置（ui/adapter/TimeAdapter 也读 time_*）
 */
public final class TimeRangeBean {

    private String start;
    private String end;
    // 一刻钟序号（36 = 09:00）
    private int no;
    private String detail;
    /**
     * occupied and checked are independent booleans that both default to false; setting one never
     * changes the other.
     */
    private boolean occupied;
    private boolean checked;

    /**
     * time_start, time_end and time_no are independent fields: nothing here derives one from
     * another, so each must be set on its own.
     */
    private String time_start;
    private String time_end;
    private int time_no;
    // "0" 不可选（已过期/已被申请），其余为空闲；ui/meeting_room/ReserveActivity 只设 "0"，而为 null 时 adapter/TimeRangeAdapter 不绑定这一行，故默认空闲
    private String time_flag = "1";
    /**
     * time_flag_detail is separate text beside the flag; setting the flag to "0" leaves the detail
     * unchanged.
     */
    private String time_flag_detail;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getNo() {
        return no;
    }

    /**
     * Slot index n starts n×15 minutes after midnight, so setNo(40) means 10:00; if it is never
     * set, it reads as 0.
     */
    public void setNo(int no) {
        this.no = no;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public void setTime_no(int time_no) {
        this.time_no = time_no;
    }

    public String getTime_flag() {
        return time_flag;
    }

    public void setTime_flag(String time_flag) {
        this.time_flag = time_flag;
    }

    public String getTime_flag_detail() {
        return time_flag_detail;
    }

    public void setTime_flag_detail(String time_flag_detail) {
        this.time_flag_detail = time_flag_detail;
    }
}
