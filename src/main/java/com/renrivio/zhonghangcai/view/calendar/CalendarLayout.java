/*
 * LinearLayout that switches its CalendarView child between the full month and the selected day's
 * week, recording which in mExpand for isExpand.
 */
package com.renrivio.zhonghangcai.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 包住 CalendarView（直接子视图），在整月和选中日期所在的一周之间切换
 */
public class CalendarLayout extends LinearLayout {

    private boolean mExpand = true;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void showMonth() {
        mExpand = true;
        getCalendarView().setWeekMode(false);
    }

    public void showWeek() {
        mExpand = false;
        getCalendarView().setWeekMode(true);
    }

    private CalendarView getCalendarView() {
        // Only direct children are searched, and the first CalendarView found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                return (CalendarView) getChildAt(i);
            }
        }
        // With no CalendarView child, showMonth and showWeek have nothing to call and fail.
        return null;
    }
}
