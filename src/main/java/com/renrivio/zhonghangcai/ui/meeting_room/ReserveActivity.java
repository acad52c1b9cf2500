/*
 * Books a meeting room for one day by letting the user pick a contiguous run of half-hour slots,
 * then posting the booking. onCreate reads the room name and day from the intent, builds the slot
 * popup, and starts fetching the room's existing bookings; the fetch callback, on success or
 * failure, runs initTimeData, which fills the slot list and marks expired or already-booked slots
 * with flag "0". The popup is a view added straight to the WindowManager. clickCheckBtn keeps the
 * selected slot indices sorted and gap-free, the popup's confirm button turns them into start and
 * end times, and the submit button sends them with the form fields.
 */
package com.renrivio.zhonghangcai.ui.meeting_room;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.basic.AUButton;
import com.alipay.mobile.antui.input.AUInputBox;
import com.alipay.mobile.antui.tablelist.AUSingleTitleListItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.TimeRangeAdapter;
import com.renrivio.zhonghangcai.net.api.meetingRoom.MeetingRoomDetailApi;
import com.renrivio.zhonghangcai.net.api.meetingRoom.OrderMeetingRoomApi;
import com.renrivio.zhonghangcai.netbean.MeetingRoomUseBean;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the TimeRangeAdapter callback, so taps on slot checkboxes in the popup list arrive at
 * clickCheckBtn.
 */
public class ReserveActivity extends BaseActivity implements TimeRangeAdapter.Callback {
    /**
     * Copies the current time, replaces only hour and minute, and returns true when now is
     * strictly later, so the seconds cancel out; with hour 9 and minutes 30, it returns false
     * until the clock shows 09:31.
     */
    private static boolean exceedTimeScope(int hour, int minutes) {
        long nowTime = System.currentTimeMillis();
        Time nowT = new Time();
        nowT.set(nowTime);
        Time otherT = new Time();
        otherT.set(nowTime);
        otherT.hour = hour;
        otherT.minute = minutes;
        return nowT.after(otherT);
    }

    /**
     * All three strings must match "yyyy-MM-dd HH:mm:ss" followed by a literal ".0", or a
     * ParseException is thrown. The start is exclusive and the end inclusive, so a target equal to
     * end counts as inside and one equal to start does not.
     */
    public static boolean isInTimeScope(String targetTime, String startTime, String endTime) throws ParseException {
        Date target = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").parse(targetTime);
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").parse(startTime);
        Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").parse(endTime);
        if ((target.after(start) && target.before(end)) || target.equals(end)) {
            return true;
        }
        return false;
    }

    private String meeting_room_name;
    private AUSingleTitleListItem AUI_choose_meeting_time;
    private AUInputBox AUI_input_use_department;
    private AUInputBox AUI_input_applicant;
    private AUInputBox AUI_input_note;

    /**
     * Holds the user's nickname from UserManager; it is sent as the user id and shown as the
     * applicant.
     */
    private String user_id;
    /**
     * Day string from the "time" extra; initTimeData compares it with today's date in "yyyy-MM-dd"
     * form and prefixes it to slot times.
     */
    private String date;

    private View mView;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    /**
     * The 13 slots in display order; each slot's time_no equals its index, and clickCheckBtn uses
     * adapter positions as indices here.
     */
    private ArrayList<TimeRangeBean> timeRangeBeans;
    /**
     * Indices of selected slots, kept sorted ascending and contiguous, so getFirst and getLast are
     * the earliest and latest selected slots.
     */
    private LinkedList<Integer> timeRangeBeans_checked;

    private TimeRangeAdapter timeRangeAdapter;
    private ArrayList<MeetingRoomUseBean> meetingRoomUseBeans;
    /**
     * Start and end are "HH:mm" strings taken from the first and last selected slots when the
     * popup is confirmed.
     */
    private String start_time;
    private String end_time;
    /**
     * Only the popup's confirm button sets this; dismissing the popup by tapping outside leaves it
     * and the chosen times unchanged.
     */
    private boolean flag_checked = false;
    private TipView tipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_old);
        tipView = new TipView(this);
        TextView title_reserve = findViewById(R.id.title_reserve);
        this.AUI_choose_meeting_time = findViewById(R.id.AUI_choose_meeting_time);
        this.AUI_input_use_department = findViewById(R.id.AUI_input_use_department);
        this.AUI_input_applicant = findViewById(R.id.AUI_input_applicant);
        this.AUI_input_note = findViewById(R.id.AUI_input_note);
        AUButton AUBtn_enter_choose_meeting_room = findViewById(R.id.AUBtn_enter_choose_meeting_room);

        this.user_id = UserManager.getInstance(this).nickname;
        this.timeRangeBeans = new ArrayList<>();
        this.timeRangeBeans_checked = new LinkedList<>();
        this.meetingRoomUseBeans = new ArrayList<>();
        this.timeRangeAdapter = new TimeRangeAdapter(ReserveActivity.this);
        this.date = getIntent().getStringExtra("time");
        meeting_room_name = getIntent().getStringExtra("meeting_room_name");
        title_reserve.setText(meeting_room_name);
        this.AUI_input_applicant.setText(user_id);
        // Applicant is prefilled with the nickname and made non-focusable so it cannot be edited.
        this.AUI_input_applicant.getInputEdit().setFocusable(false);
        // Shows the slot popup by adding the prepared view to the window; the view and layout
        // params come from initPopupWindow.
        AUI_choose_meeting_time.setOnClickListener(v -> ReserveActivity.this.mWindowManager.addView(ReserveActivity.this.mView, ReserveActivity.this.mLayoutParams));
        // Checks run in order: a confirmed slot selection first, then a non-empty department; the
        // note may be empty.
        AUBtn_enter_choose_meeting_room.setOnClickListener(v -> {
            if (!flag_checked) {
                tipView.showWarn("未选择时间段");
            } else if (TextUtils.isEmpty(AUI_input_use_department.getInputedText())) {
                tipView.showWarn("未填写部门");
            } else {
                // Joins the day and "HH:mm" with a space, for example the day followed by "
                // 08:30".
                setMeetingRoomDetail(AUI_input_use_department.getInputedText(), AUI_input_applicant.getInputedText(),
                        date + " " + start_time, date + " " + end_time, AUI_input_note.getInputedText());
            }
        });
        // The request is asynchronous; the slot list stays empty until its callback runs
        // initTimeData.
        getMeetingRoomDetails();
        this.initPopupWindow();
    }

    private void initPopupWindow() {
        mView = this.getLayoutInflater().inflate(R.layout.popupwindow_choose_time_range, null);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.dimAmount = 0.2f;
        // FLAG_ALT_FOCUSABLE_IM with gravity BOTTOM and an input-method animation make the panel
        // slide up from the bottom, while DIM_BEHIND with dimAmount 0.2 darkens the activity
        // behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        TextView popupWindow_text_meeting_room_name = mView.findViewById(R.id.popupWindow_text_meeting_room_name);
        TextView popupWindow_text_choose_time = mView.findViewById(R.id.popupWindow_text_choose_time);
        ListView popupWindow_list_time_range = mView.findViewById(R.id.popupWindow_list_time_range);
        AUButton btn_choose_time_range = mView.findViewById(R.id.btn_choose_time_range);
        View choose_time_gender_popup_space = mView.findViewById(R.id.choose_time_gender_popup_space);
        popupWindow_text_meeting_room_name.setText(meeting_room_name);
        popupWindow_text_choose_time.setText(date);
        popupWindow_list_time_range.setAdapter(timeRangeAdapter);
        // Turns the selection into a time range, e.g. checked indices [1, 2, 3] give "09:00" from
        // slot 1 and "10:30" from slot 3, shown as "09:00~10:30".
        btn_choose_time_range.setOnClickListener(v -> {
            if (timeRangeBeans_checked.isEmpty()) {
                AUI_choose_meeting_time.setRightText("未选择时间");
                flag_checked = false;
            } else {
                start_time = timeRangeBeans.get(timeRangeBeans_checked.getFirst()).getTime_start();
                end_time = timeRangeBeans.get(timeRangeBeans_checked.getLast()).getTime_end();
                AUI_choose_meeting_time.setRightText(start_time + "~" + end_time);
                flag_checked = true;
            }
            mWindowManager.removeViewImmediate(mView);
        });
        // The area outside the panel closes the popup without changing the confirmed selection.
        choose_time_gender_popup_space.setOnClickListener(v -> mWindowManager.removeViewImmediate(mView));
    }

    /**
     * Builds the fixed morning (08:30–11:30) and afternoon (13:00–16:30) half-hour slots; each
     * call appends to timeRangeBeans, which is filled once per details request.
     */
    private void initTimeData() {
        TimeRangeBean time1_1 = new TimeRangeBean();
        time1_1.setTime_start("08:30");
        time1_1.setTime_end("09:00");
        time1_1.setTime_no(0);
        TimeRangeBean time1_2 = new TimeRangeBean();
        time1_2.setTime_start("09:00");
        time1_2.setTime_end("09:30");
        time1_2.setTime_no(1);
        TimeRangeBean time1_3 = new TimeRangeBean();
        time1_3.setTime_start("09:30");
        time1_3.setTime_end("10:00");
        time1_3.setTime_no(2);
        TimeRangeBean time1_4 = new TimeRangeBean();
        time1_4.setTime_start("10:00");
        time1_4.setTime_end("10:30");
        time1_4.setTime_no(3);
        TimeRangeBean time1_5 = new TimeRangeBean();
        time1_5.setTime_start("10:30");
        time1_5.setTime_end("11:00");
        time1_5.setTime_no(4);
        TimeRangeBean time1_6 = new TimeRangeBean();
        time1_6.setTime_start("11:00");
        time1_6.setTime_end("11:30");
        time1_6.setTime_no(5);

        TimeRangeBean time2_1 = new TimeRangeBean();
        time2_1.setTime_start("13:00");
        time2_1.setTime_end("13:30");
        time2_1.setTime_no(6);
        TimeRangeBean time2_2 = new TimeRangeBean();
        time2_2.setTime_start("13:30");
        time2_2.setTime_end("14:00");
        time2_2.setTime_no(7);
        TimeRangeBean time2_3 = new TimeRangeBean();
        time2_3.setTime_start("14:00");
        time2_3.setTime_end("14:30");
        time2_3.setTime_no(8);
        TimeRangeBean time2_4 = new TimeRangeBean();
        time2_4.setTime_start("14:30");
        time2_4.setTime_end("15:00");
        time2_4.setTime_no(9);
        TimeRangeBean time2_5 = new TimeRangeBean();
        time2_5.setTime_start("15:00");
        time2_5.setTime_end("15:30");
        time2_5.setTime_no(10);
        TimeRangeBean time2_6 = new TimeRangeBean();
        time2_6.setTime_start("15:30");
        time2_6.setTime_end("16:00");
        time2_6.setTime_no(11);
        TimeRangeBean time2_7 = new TimeRangeBean();
        time2_7.setTime_start("16:00");
        time2_7.setTime_end("16:30");
        time2_7.setTime_no(12);

        timeRangeBeans.add(time1_1);
        timeRangeBeans.add(time1_2);
        timeRangeBeans.add(time1_3);
        timeRangeBeans.add(time1_4);
        timeRangeBeans.add(time1_5);
        timeRangeBeans.add(time1_6);
        timeRangeBeans.add(time2_1);
        timeRangeBeans.add(time2_2);
        timeRangeBeans.add(time2_3);
        timeRangeBeans.add(time2_4);
        timeRangeBeans.add(time2_5);
        timeRangeBeans.add(time2_6);
        timeRangeBeans.add(time2_7);

        // A slot is expired only when the day is today and its end minute has passed; otherwise
        // each booking can mark it taken.
        for (int i = 0; i < timeRangeBeans.size(); i++) {
            TimeRangeBean time = timeRangeBeans.get(i);
            String end_time = time.getTime_end();
            // Splits "HH:mm" at the colon, e.g. "09:30" gives hour 9 and minute 30.
            int end_time_hour = Integer.parseInt(end_time.substring(0, end_time.indexOf(":")));
            int end_time_minute = Integer.parseInt(end_time.substring(end_time.indexOf(":") + 1));
            if (exceedTimeScope(end_time_hour, end_time_minute) && date.equals(SystemUtil.getCurrentDateTime("yyyy-MM-dd"))) {
                time.setTime_flag("0");
                time.setTime_flag_detail("已过期");
            } else {
                for (int j = 0; j < meetingRoomUseBeans.size(); j++) {
                    // The slot end becomes e.g. day + " 09:30:00.0" to match isInTimeScope's
                    // pattern. With a 09:00–10:00 booking, slot 08:30–09:00 ends on the start and
                    // stays free, while 09:00–09:30 and 09:30–10:00 are taken.
                    String cmp_end_time = date + " " + end_time + ":00.0";
                    try {
                        // Server times use 'T' between date and time. After replacing it, the
                        // first 21 characters are exactly "yyyy-MM-dd HH:mm:ss.0". A slot is
                        // marked taken when its end time lies after a booking's start, up to its end.
                        if (isInTimeScope(cmp_end_time, meetingRoomUseBeans.get(j).getDt_use_time_start().replace('T', ' ').substring(0, 21), meetingRoomUseBeans.get(j).getDt_use_time_end().replace('T', ' ').substring(0, 21))) {
                            time.setTime_flag("0");
                            // If several bookings match, the last one's applicant is shown in the
                            // detail.
                            time.setTime_flag_detail("已被" + meetingRoomUseBeans.get(j).getC_applicant() + "申请");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Hands the list to the adapter, which the popup ListView is already bound to.
        timeRangeAdapter.setList(timeRangeBeans);
        timeRangeAdapter.notifyDataSetChanged();
    }

    private void getMeetingRoomDetails() {
        // Cleared before the request, so bookings added by the callback replace any earlier ones.
        meetingRoomUseBeans.clear();
        EasyHttp.post(this)
                .api(new MeetingRoomDetailApi()
                        .setMeeting_room_name(meeting_room_name)
                        .setUser_id(user_id)
                ).request(new OnHttpListener<JSONObject>() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                String flag = jsonObject.getString("flag");
                String msg = jsonObject.getString("msg");
                // The server replies with a string flag and, on "true", a JSON array string in msg
                // that is parsed into bookings.
                if ("true".equals(flag)) {
                    List<MeetingRoomUseBean> bookings = JSON.parseArray(msg, MeetingRoomUseBean.class);
                    if (bookings != null && bookings.size() > 0) {
                        meetingRoomUseBeans.addAll(bookings);
                    }
                }
                // Runs whether or not bookings arrived, so the slots still show with expiry marks
                // when the reply has none.
                initTimeData();
            }

            @Override
            public void onFail(Exception e) {
                // On a failed request, slots are built with no bookings, so only expired slots are
                // blocked.
                initTimeData();
            }
        });
    }

    /**
     * The user_id parameter hides the field; the caller passes the applicant box text, which holds
     * the nickname.
     */
    private void setMeetingRoomDetail(String c_use_department, String user_id, String dt_use_start_time, String dt_use_end_time, String c_note) {
        tipView.showProcess("正在预定");
        EasyHttp.post(this)
                .api(new OrderMeetingRoomApi()
                        .setC_room_name(meeting_room_name)
                        .setUser_id(user_id)
                        .setC_use_department(c_use_department)
                        .setDt_use_start_time(dt_use_start_time)
                        .setDt_use_end_time(dt_use_end_time)
                        .setC_note(c_note)
                ).request(new OnHttpListener<JSONObject>() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                String flag = jsonObject.getString("flag");
                // Only the string "true" counts as success; the activity then closes, and any
                // other flag keeps the form open.
                if ("true".equals(flag)) {
                    tipView.dismissProcess();
                    tipView.showSucc("预定成功");
                    finish();
                } else {
                    tipView.dismissProcess();
                    tipView.showFail("预定失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                tipView.dismissProcess();
                tipView.showFail(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        timeRangeBeans.clear();
        super.onDestroy();
    }

    @Override
    public void clickCheckBtn(View v) {
        // The tapped view carries its list position as a tag under R.id.tag_checkBox; taps without
        // it are ignored.
        if (v.getTag(R.id.tag_checkBox) != null) {
            int position = (int) v.getTag(R.id.tag_checkBox);
            TimeRangeBean item = timeRangeBeans.get(position);
            if (item.isChecked()) {
                //取消从第一个已选时间段到当前时间段的选择
                for (int i = timeRangeBeans_checked.getFirst(); i <= position; i++) {
                    timeRangeBeans_checked.removeFirst();
                    timeRangeBeans.get(i).setChecked(false);
                }
                Collections.sort(timeRangeBeans_checked);
                item.setChecked(false);
            } else if (!item.isChecked()) {
                // A taken or expired slot may be neither chosen nor filled in, so the tapped slot
                // and every slot between it and the selection must be free.
                int from = timeRangeBeans_checked.isEmpty() ? position : Math.min(position, timeRangeBeans_checked.getFirst());
                int to = timeRangeBeans_checked.isEmpty() ? position : Math.max(position, timeRangeBeans_checked.getLast());
                for (int i = from; i <= to; i++) {
                    if ("0".equals(timeRangeBeans.get(i).getTime_flag())) {
                        tipView.showWarn("所选时间段不可用");
                        return;
                    }
                }
                //补齐中间的时间段，保证所选时间段连续
                if (!timeRangeBeans_checked.isEmpty()) {
                    int last = timeRangeBeans_checked.getLast();
                    if (last > position) {
                        int first = timeRangeBeans_checked.getFirst();
                        // Fills the gap after the tapped slot, e.g. [5, 6] with 2 tapped adds 3
                        // and 4.
                        for (int i = position + 1; i < first; i++) {
                            timeRangeBeans.get(i).setChecked(true);
                            timeRangeBeans_checked.add(i);
                        }
                    } else if (last < position) {
                        // Fills the gap after the last selected slot, e.g. [1, 2] with 5 tapped
                        // adds 3 and 4.
                        for (int i = timeRangeBeans_checked.getLast() + 1; i < position; i++) {
                            timeRangeBeans.get(i).setChecked(true);
                            timeRangeBeans_checked.add(i);
                        }
                    }
                }
                timeRangeBeans_checked.add(position);
                // Sorting after the append restores ascending order when the tapped slot came
                // before the selection.
                Collections.sort(timeRangeBeans_checked);
                item.setChecked(true);
            }
            timeRangeAdapter.notifyDataSetChanged();
        }
    }
}
