/*
 * Holds one occupied span of a room: the applicant and a range of slots.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 会议室占用时段
 * start、end 为一刻钟序号（36 = 09:00）
 */
public final class RoomDetailBean {

    private String applicant;
    /**
     * Slot n starts n×15 minutes after midnight, so 38 is 09:30; unset ints read as 0.
     */
    private int start;
    private int end;

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
