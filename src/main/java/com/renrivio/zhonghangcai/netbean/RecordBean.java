/*
 * Holds one day's attendance record as parsed from the record-log response, with the clock-in and
 * clock-out details kept as separate time, address and result strings plus a numeric work-hours
 * value. RecordActivity stores each bean under its date string and later looks it up with a
 * "yyyy-MM-dd" key built from a calendar day. It also reads characters 8 to 10 of the date as the
 * day number, so dates must be in that padded form. The result strings are compared with "Normal",
 * "Late" and "Early". A null result makes that punch's line hidden in the day panel.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * @Description：考勤记录Bean类
 */
public final class RecordBean {
    // 打卡日期
    private String date;
    // 上班打卡时间
    private String onDutyTime;
    // 上班打卡位置
    private String onDutyAddress;
    // 上班打卡结果
    private String onDutyResult;
    // 下班打卡时间
    private String offDutyTime;
    // 下班打卡位置
    private String offDutyAddress;
    // 下班打卡结果
    private String offDutyResult;
    // 工作时长(单位小时)
    private float workHours;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOnDutyTime() {
        return onDutyTime;
    }

    public void setOnDutyTime(String onDutyTime) {
        this.onDutyTime = onDutyTime;
    }

    public String getOnDutyAddress() {
        return onDutyAddress;
    }

    public void setOnDutyAddress(String onDutyAddress) {
        this.onDutyAddress = onDutyAddress;
    }

    public String getOnDutyResult() {
        return onDutyResult;
    }

    public void setOnDutyResult(String onDutyResult) {
        this.onDutyResult = onDutyResult;
    }

    public String getOffDutyTime() {
        return offDutyTime;
    }

    public void setOffDutyTime(String offDutyTime) {
        this.offDutyTime = offDutyTime;
    }

    public String getOffDutyAddress() {
        return offDutyAddress;
    }

    public void setOffDutyAddress(String offDutyAddress) {
        this.offDutyAddress = offDutyAddress;
    }

    public String getOffDutyResult() {
        return offDutyResult;
    }

    public void setOffDutyResult(String offDutyResult) {
        this.offDutyResult = offDutyResult;
    }

    public float getWorkHours() {
        return workHours;
    }

    public void setWorkHours(float workHours) {
        this.workHours = workHours;
    }
}
