/*
 * Shows a monthly attendance calendar that colors each recorded day, plus a summary and the punch
 * details of the selected day. Each visible month is fetched once from the record-log API. Its
 * records go into mDatas by date, and its day colors are cached in mSchemeDatas by a "year-month"
 * key, so returning to a month reuses the cache without a request. The work-hours average and the
 * late and early counts are filled only by the first successful load. Selecting a day looks up its
 * record in mDatas to fill the on-duty and off-duty lines.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.netbean.RecordBean;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.calendar.Calendar;
import com.renrivio.zhonghangcai.view.calendar.CalendarLayout;
import com.renrivio.zhonghangcai.view.calendar.CalendarView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：考勤管理类
 */
public final class RecordActivity extends BaseActivity implements CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener {


    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private TextView mMonthTipView, mWorkHoursView, mLateNumView, mEarlyNumView, mOnDutyView,mOffDutyView;
    private LinearLayout mLinearLayout;
    /**
     * Records from every month loaded so far, keyed by the record's date string, which setDutyInfo
     * looks up as "yyyy-MM-dd".
     */
    private Map<String, RecordBean> mDatas;
    /**
     * Day colors per month, keyed by year, "-" and the month without zero padding.
     */
    private Map<String, Map<String, Calendar>> mSchemeDatas;
    private TipDialog.Builder mDialog;
    private String monthTip;
    /**
     * Set after the first successful load so that later month changes do not overwrite the summary
     * or the selected-day panel.
     */
    private boolean mSummaryShown;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mLinearLayout = findViewById(R.id.ll_record_status);
        TextView tvMonthSummary = findViewById(R.id.tv_month_summary);
        mWorkHoursView = findViewById(R.id.tv_work_hours);
        mLateNumView = findViewById(R.id.tv_late_num);
        mEarlyNumView = findViewById(R.id.tv_early_num);
        mMonthTipView = findViewById(R.id.tv_record_month_tip);
        mOnDutyView = findViewById(R.id.tv_on_duty);
        mOffDutyView = findViewById(R.id.tv_off_duty);
        // The month tip is rebuilt on every month change in onMonthChange; this sets the first
        // value from the calendar's current month.
        monthTip = "每日记录 " + mCalendarView.getCurMonth() + "月";
        mMonthTipView.setText(monthTip);
        tvMonthSummary.setText(mCalendarView.getCurMonth() + "月汇总");
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mDialog = new TipDialog.Builder(this);
        mDatas = new HashMap<>();
        mSchemeDatas = new HashMap<>();
        // The first load is for the current year and month, and its result is what fills the
        // monthly summary.
        getRecordLog(mCalendarView.getCurYear(), mCalendarView.getCurMonth());
        setOnClickListener(R.id.tv_record_month_tip);
    }


    @Override
    public void onClick(View v) {
       int id =  v.getId();
       if(id == R.id.tv_record_month_tip) {
           Drawable drawable = null;
           // Each tap flips the calendar between month and week view, and the arrow icon is
           // switched to match the new state.
           if(!mCalendarLayout.isExpand()) {
               drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.unexpand_ic,null);
               mCalendarLayout.showMonth();
           } else {
               drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.expand_ic,null);
               mCalendarLayout.showWeek();
           }
           if(drawable != null) {
               // setCompoundDrawables draws using the drawable's bounds, so they are set to its
               // intrinsic size first.
               drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
               mMonthTipView.setCompoundDrawables(null, null, drawable, null);
           }
       }
    }

    @Override
    public void onMonthChange(int year, int month) {
       monthTip = "每日记录 " + month + "月";
       mMonthTipView.setText(monthTip);
       // A month change changes only the tip text and the day colors; the summary numbers stay as
       // first set.
       getRecordLog(year, month);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Tapping a day only refreshes the punch panel and does not fetch data, so it relies on
        // mDatas already holding that month.
        setDutyInfo(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * 通过年月日获得一个日历对象
     * @param y             年份
     * @param m             月份
     * @param d             当天日期
     * @param color         自定义颜色
     * @return Calendar     日历对象
     */
    private Calendar getSchemeCalendar(int y, int m, int d, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        calendar.setSchemeColor(color);
        return calendar;
    }

    private void getRecordLog(int year, int month) {
        mDialog.showLoading("正在加载");
        // For example, month 3 gives a key ending in "-3", while setDutyInfo pads it to "-03".
        String key = year + "-" + month;
        // A cached month is redrawn straight from mSchemeDatas. mDatas already holds its records
        // from the earlier load, so nothing is requested.
        if(mSchemeDatas.containsKey(key)) {
            mCalendarView.setSchemeDate(mSchemeDatas.get(key));
            mDialog.dismiss();
            return;
        }
        EasyHttp.get(this).api("/dingtalk/getRecordLog")
               .addParams("year", year)
               .addParams("month", month)
               .request(new OnHttpListener<String>() {
                   @Override
                   public void onSucceed(String data) {
                       List<RecordBean> list = JsonParseUtil.parseRecordBeanArray(data);
                       float totalHours = 0;
                       int late = 0, early = 0;
                       Map<String, Calendar> map = new HashMap<>();
                       for(int i=0;i<list.size();i++) {
                           RecordBean bean = list.get(i);
                           // Records accumulate across months, and each date maps to the bean
                           // loaded most recently for it.
                           mDatas.put(bean.getDate(), bean);
                           if(bean.getWorkHours()!=0) {
                               totalHours += bean.getWorkHours();
                           }
                           // Takes characters 8 and 9 of the date as the day, which assumes a
                           // "yyyy-MM-dd" date; a non-numeric slice makes parseInt throw.
                           int d = Integer.parseInt(bean.getDate().substring(8,10));
                           Calendar cal;
                           // Blue marks both results being Normal, or the current day (year, month
                           // and day) whatever its punches.
                           if((("Normal".equals(bean.getOnDutyResult())) && ("Normal".equals(bean.getOffDutyResult())))
                                   || (year == mCalendarView.getCurYear() && month == mCalendarView.getCurMonth() && d == mCalendarView.getCurDay())) {
                               cal = getSchemeCalendar(year, month, d, 0xFF409EFF);
                           } else {
                               // Late is counted from the on-duty result, early from the off-duty
                               // one. Other non-normal days are colored orange but not counted.
                               if("Late".equals(bean.getOnDutyResult())) {
                                   late ++;
                               }
                               if("Early".equals(bean.getOffDutyResult())) {
                                   early ++;
                               }
                               cal = getSchemeCalendar(year, month, d, 0xFFE6A23C);
                           }
                           // Entries are keyed by the Calendar's string form, and this map is what
                           // setSchemeDate receives.
                           map.put(cal.toString(),cal);
                       }
                       mCalendarView.setSchemeDate(map);
                       // Only successful loads are cached, so a month whose request failed is
                       // requested again when it is shown next.
                       mSchemeDatas.put(key, map);
                       // The late and early counts therefore come from the first loaded month
                       // alone.
                       if(!mSummaryShown) {
                           DecimalFormat format = new DecimalFormat(".0");
                           // Averages over every day in mDatas. On the first load that is only the
                           // current month's records; a month without records averages 0.
                           mWorkHoursView.setText(format.format(mDatas.isEmpty() ? 0 : totalHours / mDatas.size()));
                           mLateNumView.setText(String.valueOf(late));
                           mEarlyNumView.setText(String.valueOf(early));
                           // After the first load, the panel shows today's record by default.
                           setDutyInfo(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
                           mSummaryShown = true;
                       }
                       mDialog.dismiss();
                   }

                   @Override
                   public void onFail(Exception e) {
                       // On failure, the loading dialog switches to the error message, and neither
                       // mDatas nor the cache changes.
                       mDialog.showError(e.getMessage());
                   }
               });
    }

    /**
     *设置当前日期的打卡信息
     * @param y   年份
     * @param m   月
     * @param d   日
     */
    private void setDutyInfo(int y, int m, int d) {
          // Days later than the current day number in the current month number hide the panel
          // without a lookup.
          if(m == mCalendarView.getCurMonth() && d > mCalendarView.getCurDay()) {
              mLinearLayout.setVisibility(View.INVISIBLE);
              return;
          }
          // Zero-pads month and day to match the record keys; for example, month 3 day 5 becomes
          // "-03-05" after the year.
          String date = y + ((m < 10)? "-0" + m: "-" + m) + ((d < 10)? "-0" + d: "-" + d);
          RecordBean bean = mDatas.get(date);
          // Days without a record hide the whole panel.
          if(bean == null) {
              mLinearLayout.setVisibility(View.INVISIBLE);
              return;
          }
          // A null on-duty result hides only that line; the panel is shown if either line is
          // shown.
          if(bean.getOnDutyResult()!= null) {
              String onTip;
              onTip = "<strong>上班 " + bean.getOnDutyTime() + "</strong>" +"<br>" +
                      "<small>" + bean.getOnDutyAddress() + "</small>";
              mOnDutyView.setText(Html.fromHtml(onTip, Html.FROM_HTML_MODE_LEGACY));
              mOnDutyView.setVisibility(View.VISIBLE);
              mLinearLayout.setVisibility(View.VISIBLE);
          } else {
              mOnDutyView.setVisibility(View.INVISIBLE);
          }
          // The off-duty line follows the same rule, keyed on the off-duty result being non-null.
          if(bean.getOffDutyResult()!= null) {
              String offTip;
              offTip = "<strong>下班 " + bean.getOffDutyTime()+ "</strong>"+ "<br>"+
                       "<small>" + bean.getOffDutyAddress() + "</small>";
              mOffDutyView.setText(Html.fromHtml(offTip, Html.FROM_HTML_MODE_LEGACY));
              mOffDutyView.setVisibility(View.VISIBLE);
              mLinearLayout.setVisibility(View.VISIBLE);
          } else {
              mOffDutyView.setVisibility(View.INVISIBLE);
          }
    }
}
