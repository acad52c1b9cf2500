/*
 * Lists the meeting rooms for the current user and lets them pick a date from today up to 30 days
 * ahead. The list is fetched once, in onCreate, with the current time and not the picked date.
 * Tapping a room opens ReserveActivity with the room name and whatever date the picker row shows
 * at that moment. The history button opens MyReservationActivity.
 */
package com.renrivio.zhonghangcai.ui.meeting_room;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.tablelist.AUSingleTitleListItem;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.ui.adapter.MeetingRoomAdapter;
import com.renrivio.zhonghangcai.net.api.meetingRoom.MeetingRoomListApi;
import com.renrivio.zhonghangcai.netbean.MeetingRoomBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetingRoomActivity extends BaseActivity {

    private LoadingView loadingView;
    private ListView list_meeting_room;
    private MeetingRoomAdapter meetingRoomAdapter;
    private AUSingleTitleListItem text_choose_meeting_time;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_old);
        loadingView = findViewById(R.id.LoadingView_meeting_room);
        Button btn_meeting_history = findViewById(R.id.btn_meeting_room_history);
        list_meeting_room = findViewById(R.id.list_meeting_room);
        text_choose_meeting_time = findViewById(R.id.text_choose_meeting_time);
        user_id = UserManager.getInstance(this).nickname;
        meetingRoomAdapter = new MeetingRoomAdapter();
        list_meeting_room.setAdapter(meetingRoomAdapter);
        // The date row starts at today's date in the same yyyy-MM-dd form the picker writes back.
        text_choose_meeting_time.setLeftText(SystemUtil.getCurrentDateTime("yyyy-MM-dd"));
        text_choose_meeting_time.setOnClickListener(v -> {
            final Calendar calendar = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(MeetingRoomActivity.this,(view, year, month, dayOfMonth) -> {
                // This Date constructor takes the year minus 1900 and a 0-based month, which
                // matches DatePicker's 0-based month, so the picked day is formatted unchanged.
                Date date = new Date(year-1900,month,dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time  = simpleDateFormat.format(date);
                text_choose_meeting_time.setLeftText(time);
            },  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),   calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            // 30 days is 30*24*60*60*1000 = 2,592,000,000 ms, more than an int holds, so the 30L
            // keeps the sum in long arithmetic.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
            datePickerDialog.show();
        });
        btn_meeting_history.setOnClickListener(v -> {
            startActivity(new Intent(MeetingRoomActivity.this, MyReservationActivity.class));
        });
        getMeetingRoom();
    }

    private void getMeetingRoom() {
        loadingView.showLoading("正在加载");
        EasyHttp.post(this)
                .api(new MeetingRoomListApi().setUser_id(user_id).setTime(SystemUtil.getCurrentDateTime("yyyy.MM.dd HH:mm:ss")))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String flag = result.getString("flag");
                        String msg = result.getString("msg");
                        if ("true".equals(flag)) {
                            List<MeetingRoomBean> list = JSON.parseArray(msg, MeetingRoomBean.class);
                            // A null or empty array shows the empty state rather than an empty
                            // list.
                            if (list == null || list.size() == 0) {
                                loadingView.showNull();
                            } else {
                                loadingView.hide();
                                meetingRoomAdapter.setList(list);
                                meetingRoomAdapter.notifyDataSetChanged();
                                // The listener captures this load's list, so position indexes the
                                // rooms shown; the date is read when the row is tapped, so a date
                                // picked after loading is still passed on.
                                list_meeting_room.setOnItemClickListener((parent, view, position, id) -> {
                                    Intent intent = new Intent(MeetingRoomActivity.this, ReserveActivity.class);
                                    intent.putExtra("meeting_room_name", list.get(position).getC_room_name());
                                    intent.putExtra("time",text_choose_meeting_time.getLeftText().toString());
                                    startActivity(intent);
                                });
                            }
                        } else {
                            loadingView.showFailure();
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        loadingView.showFailure(e.getMessage());
                    }
                });
    }
}
