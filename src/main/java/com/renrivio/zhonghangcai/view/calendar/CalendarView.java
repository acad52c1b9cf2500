/*
 * Month calendar built entirely in code. The constructor stacks a header row, a weekday row and
 * six rows of seven day cells. Every change ends in refresh, whether a month step, a day tap, a
 * new mark map or week mode. refresh rewrites the title, each cell's text, tag, colour and
 * background, and which rows are visible. Each in-month cell carries a new Calendar as its tag.
 * Tapping one makes it the selection and calls OnCalendarSelectListener. The arrow cells call
 * changeMonth, which calls OnMonthChangeListener. Both listeners are called unconditionally, so
 * set them before the view takes taps.
 */
package com.renrivio.zhonghangcai.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 月历：标题栏（上月、年月、下月），星期行，6 行 7 列的日期。
 * 有标记的日期用标记颜色显示，选中的日期有灰色背景。
 */
public class CalendarView extends LinearLayout {

    /**
     * Today's date, taken once at construction and never updated while the view lives.
     */
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    /** 当前显示的年月 */
    private int mYear;
    private int mMonth;
    /**
     * Compared by toString, so it may lie outside the shown month.
     */
    private Calendar mSelected;
    /**
     * Keys must use Calendar.toString's format.
     */
    private Map<String, Calendar> mSchemes = new HashMap<>();
    /** 周视图：只显示选中日期所在的一行 */
    private boolean mWeekMode;

    private final TextView mTitleView;
    private final LinearLayout[] mRows = new LinearLayout[6];
    /**
     * 42 cells cover any month: at most 6 leading blanks plus 31 days is 37.
     */
    private final TextView[] mDayViews = new TextView[42];

    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mCalendarSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        // java.util.Calendar months are 0-based, so 1 is added. Every month value here is 1 to 12.
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mYear = mCurYear;
        mMonth = mCurMonth;
        mSelected = new Calendar();
        mSelected.setYear(mCurYear);
        mSelected.setMonth(mCurMonth);
        mSelected.setDay(mCurDay);

        int height = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout header = addRow(height);
        TextView prevView = addCell(header, "‹");
        mTitleView = addCell(header, null);
        TextView nextView = addCell(header, "›");
        prevView.setOnClickListener(v -> changeMonth(-1));
        nextView.setOnClickListener(v -> changeMonth(1));

        LinearLayout week = addRow(height);
        // Weeks start on Sunday, matching the offset that refresh derives from DAY_OF_WEEK.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            addCell(week, name).setTextColor(Color.GRAY);
        }

        for (int i = 0; i < 42; i++) {
            if (i % 7 == 0) {
                // A new row starts at cells 0, 7, 14 and so on, so cell i lives in row i / 7.
                mRows[i / 7] = addRow(height);
            }
            mDayViews[i] = addCell(mRows[i / 7], null);
            mDayViews[i].setOnClickListener(v -> {
                Calendar calendar = (Calendar) v.getTag();
                // Cells outside the month carry no day.
                if (calendar == null) {
                    return;
                }
                mSelected = calendar;
                refresh();
                // isClick is always true from here.
                mCalendarSelectListener.onCalendarSelect(calendar, true);
            });
        }
        refresh();
    }

    private LinearLayout addRow(int height) {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        // Width 0 with weight 1 gives each of the seven cells an equal share of the row.
        row.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private void changeMonth(int step) {
        // Counts months from year 0 to step across year ends. January 2024 with -1 gives 24287,
        // which is year 2023, month 12. December 2023 with +1 gives 24288, which is 2024, month 1.
        int months = mYear * 12 + mMonth - 1 + step;
        mYear = months / 12;
        mMonth = months % 12 + 1;
        refresh();
        // The selection is left as it is, so it may no longer be in the shown month.
        mMonthChangeListener.onMonthChange(mYear, mMonth);
    }

    /**
     * Fills the grid for the shown month: scheme colours, the selected day, and in week mode only
     * the row of the selected day (the first row when it lies in another month).
     */
    private void refresh() {
        mTitleView.setText(mYear + "年" + mMonth + "月");
        java.util.Calendar first = java.util.Calendar.getInstance();
        // clear resets every field, so only year, month and day 1 define the date.
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        // Sunday gives 0 through Saturday 6. March 2024 starts on a Friday, so offset is 5 and
        // cell 5 shows day 1.
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int selectedRow = 0;
        for (int i = 0; i < 42; i++) {
            TextView view = mDayViews[i];
            // Cell i shows day i - offset + 1. Values below 1 or beyond the month's length are
            // blank cells.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                view.setText(null);
                // A null tag makes the click listener ignore the blank cell.
                view.setTag(null);
                view.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar calendar = new Calendar();
            calendar.setYear(mYear);
            calendar.setMonth(mMonth);
            calendar.setDay(day);
            view.setText(String.valueOf(day));
            view.setTag(calendar);
            Calendar scheme = mSchemes.get(calendar.toString());
            // A marked day takes its mark colour; every other day is reset to black, since the
            // views are reused.
            view.setTextColor(scheme != null ? scheme.getSchemeColor() : Color.BLACK);
            boolean selected = calendar.toString().equals(mSelected.toString());
            view.setBackgroundColor(selected ? 0xFFE0E0E0 : Color.TRANSPARENT);
            if (selected) {
                // Stays 0 when the selection is not in this month, so week mode then shows the
                // first row.
                selectedRow = i / 7;
            }
        }
        // March 2024: (5 + 31 - 1) / 7 = 5, so all six rows show. February 2015: offset 0 and 28
        // days give 3, so four rows show.
        int lastRow = (offset + days - 1) / 7;
        for (int r = 0; r < 6; r++) {
            boolean shown = mWeekMode ? r == selectedRow : r <= lastRow;
            mRows[r].setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /**
     * Package-private, so only classes in this package, such as CalendarLayout, switch modes.
     */
    void setWeekMode(boolean weekMode) {
        mWeekMode = weekMode;
        refresh();
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    /**
     * Marks the days of the map, keyed by Calendar.toString(); replaces the earlier marks.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        // The map is kept as given, not copied, so later changes to it appear at the next refresh.
        mSchemes = schemes;
        refresh();
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
