/*
 * Lets the user pick a day in a bottom dialog and hands the year, month and day to a listener on
 * confirm. The builder keeps the chosen date in three fields. The constructor sets them to today,
 * the calendar's day-change callback overwrites them, and setMinDate and setMaxDate read them back
 * from the view after it has moved its selection into the new range. Either button dismisses the
 * dialog and then calls the listener, when one is set.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

import java.util.Calendar;

/**
 *    desc   : 日期选择对话框
 */
public final class DateDialog  {

    /**
     * Picks a date from a CalendarView; the selection starts as today, or the nearest day of a
     * range that leaves today out, and follows every day change.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements CalendarView.OnDateChangeListener {

        private final TextView mTitleView;
        private final CalendarView mCalendarView;

        /**
         * Holds the date as Calendar gives it: the month is zero-based, so a day in March is held
         * as month 2.
         */
        private int year;
        private int month;
        private int dayOfMonth;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_date);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            mTitleView = findViewById(R.id.tv_dialog_title);
            mCalendarView = findViewById(R.id.cv_dialog_calendar);
            mCalendarView.setOnDateChangeListener(this);
            setOnClickListener(R.id.btn_selectNegative, R.id.btn_selectPositive);

            // The fields start at today, which is also the calendar view's default selection, so
            // confirming without tapping a day reports today.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setMinDate(long date) {
            mCalendarView.setMinDate(date);
            followCalendar();
            return this;
        }

        public Builder setMaxDate(long date) {
            mCalendarView.setMaxDate(date);
            followCalendar();
            return this;
        }

        /**
         * The view moves its selection into a new range without calling the listener, so the
         * fields take the date it shows now.
         */
        private void followCalendar() {
            Calendar calendar = Calendar.getInstance();
            // The view's selected day, in milliseconds, is split into fields through a Calendar in
            // the default time zone.
            calendar.setTimeInMillis(mCalendarView.getDate());
            onSelectedDayChange(mCalendarView, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Runs for each day the user taps and for each call from followCalendar; it only stores
         * the values, and nothing is reported until confirm.
         */
        @Override
        public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        /**
         * {@link View.OnClickListener}
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_selectPositive) {
                // Dismisses before checking for a listener, so the dialog closes even when none is
                // set.
                dismiss();
                if (mListener != null) {
                    // month 和系统的 Calendar month 对齐
                    mListener.onConfirm(year, month, dayOfMonth);
                }
            } else if (viewId == R.id.btn_selectNegative) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        }
    }

    /**
     * Only onConfirm must be implemented; onCancel has an empty default, so callers override it
     * only when they need it.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         *
         * @param year         年
         * @param month        月
         * @param dayOfMonth   日
         */
        void onConfirm(int year, int month, int dayOfMonth);

        /**
         * 点击取消时回调
         */
        default void onCancel() {}
    }
}
