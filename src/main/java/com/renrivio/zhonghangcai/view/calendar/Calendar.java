/*
 * Mutable value for one day: year, 1-based month, day of month and a mark colour. equals is not
 * overridden. CalendarView compares days and looks up marks by toString, so two instances with the
 * same date match.
 */
package com.renrivio.zhonghangcai.view.calendar;

/**
 * 日历中的一天，schemeColor 是标记颜色
 */
public class Calendar {

    private int year;
    private int month;
    private int day;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /**
     * The key of setSchemeDate's map, for example "2024-3-5".
     */
    @Override
    public String toString() {
        // The numbers are not zero-padded, so a map key written as "2024-03-05" never matches.
        return year + "-" + month + "-" + day;
    }
}
