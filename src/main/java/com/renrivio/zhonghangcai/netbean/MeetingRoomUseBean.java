/*
 * Holds one booking of a meeting room: start and end time strings and the applicant, filled from
 * server keys of the same names.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 会议室占用记录（fastjson 填充）
 */
public final class MeetingRoomUseBean {

    /**
     * Start and end stay raw strings; nothing here parses them or checks that the end comes after
     * the start.
     */
    private String dt_use_time_start;
    private String dt_use_time_end;
    private String c_applicant;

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

    public String getC_applicant() {
        return c_applicant;
    }

    public void setC_applicant(String c_applicant) {
        this.c_applicant = c_applicant;
    }
}
