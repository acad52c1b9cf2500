/*
 * Books a meeting room for one half-hour slot on a given date. Thirteen slots are built from fixed
 * morning and afternoon time lists, and each is numbered by the quarter-hour count of its end
 * time. On today's date, the leading slots that have already ended are marked expired. If any slot
 * remains, the room's bookings for that date are fetched and the overlapping slots are marked
 * taken. The reserve dialog reports the chosen start and end times, and submit posts them joined
 * to the date.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.ReserveRoomApi;
import com.renrivio.zhonghangcai.http.api.RoomDetailApi;
import com.renrivio.zhonghangcai.netbean.RoomDetailBean;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;
import com.renrivio.zhonghangcai.ui.dialog.ReserveDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.ItemBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @描述 会议室预定页
 */
public final class ReserveActivity extends BaseActivity {
    /**
     * start and end stay null until the reserve dialog reports a choice; date, roomName and roomId
     * come from the launching intent.
     */
    private String date,roomName,roomId,start,end;
    private TipDialog.Builder dialog;
    private ReserveDialog.Builder reserveDialog;
    private EditText noteView;
    private ItemBar reserveTimeView;
    /**
     * Holds the 13 slots in time order, morning first, so slot numbers rise with the index.
     */
    private final List<TimeRangeBean> timeRangeBeans = new ArrayList<>(15);
    /**
     * Adjacent entries form a slot: the 7 morning times give 6 slots and the 8 afternoon times
     * give 7.
     */
    private final String[] timeAm = {"08:30", "09:00", "09:30", "10:00", "10:30", "11:00", "11:30"};
    private final String[] timePm = {"13:00", "13:30","14:00", "14:30","15:00", "15:30", "16:00", "16:30"};
    /**
     * Count of leading slots already over today; 13 means none can be booked and no bookings are
     * fetched.
     */
    private int pastCount = 0;


    /**
     * The three extras written here are read back in initView.
     */
    public static void start(Context context, String date, String roomName, String roomId) {
        Intent intent = new Intent(context, ReserveActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve;
    }

    @Override
    protected void initView() {
        reserveTimeView = findViewById(R.id.ib_reserve_time);
        TextView applicantView = findViewById(R.id.tv_applicant);
        noteView = findViewById(R.id.et_note);

        dialog = new TipDialog.Builder(this);
        dialog.showLoading("正在加载");
        date = getIntent().getStringExtra("date");
        roomName = getIntent().getStringExtra("roomName");
        roomId = getIntent().getStringExtra("roomId");
        setTitle(roomName);
        applicantView.setText(UserManager.getInstance().getName());
        setOnClickListener(R.id.ib_reserve_time, R.id.btn_submit);

        initData();
    }

    @Override
    public void onClick(@NonNull View v) {
        if(v.getId() == R.id.ib_reserve_time){
            reserveDialog.show();
        }else if(v.getId() == R.id.btn_submit){
            // Nothing is sent before a time range is chosen.
            if(start == null){
                dialog.showWarning("未选择时间");
                return;
            }
            // Start and end each become the date, a space and a slot time, for example the date
            // followed by 09:00 and by 09:30.
            orderMeetingRoom(roomId, date+" "+start, date+" "+end, noteView.getText().toString());
        }
    }

    private void initData() {
        // 时段序号为结束时间对应的刻钟数（如 09:00 为 36）
        for (int i =0;i<6; i++){
            TimeRangeBean entity = new TimeRangeBean();
            entity.setStart(timeAm[i]);
            entity.setEnd(timeAm[i+1]);
            // Morning slot i ends at the next entry, so its number is 36 + 2i: 08:30 to 09:00 is
            // 36, and 11:00 to 11:30 is 46.
            entity.setNo(i * 2 + 36);
            timeRangeBeans.add(entity);
        }
        for (int i =0;i<7; i++){
            TimeRangeBean entity = new TimeRangeBean();
            entity.setStart(timePm[i]);
            entity.setEnd(timePm[i+1]);
            // Afternoon numbers start at 54 for 13:00 to 13:30 (13 × 4 + 2) and end at 66 for
            // 16:00 to 16:30.
            entity.setNo(i * 2 + 54);
            timeRangeBeans.add(entity);
        }
        // 如果预定的日期是今天，则当前时间之前的时段不可用
        if (date.equals(SystemUtil.getCurrentDate())) {
            Calendar calendar = Calendar.getInstance();
            // Quarter-hours since midnight, rounded down: at 10:20 this is 10 × 4 + 1 = 41.
            int currentIdx = calendar.get(Calendar.HOUR_OF_DAY) * 4 + calendar.get(Calendar.MINUTE) / 15;
            for (int i =0;i<13; i++){
                TimeRangeBean entity = timeRangeBeans.get(i);
                // A slot expires once its end number is at or below the current one. At 10:20 the
                // slots ending 09:00, 09:30 and 10:00 expire, pastCount becomes 3, and 10:00 to
                // 10:30 stays open. The break relies on numbers rising with the index.
                if(entity.getNo()<= currentIdx){
                    entity.setOccupied(true);
                    entity.setDetail("已过期");
                    pastCount = i + 1;
                }else {
                    break;
                }
            }
        }
        // With all 13 slots expired there is nothing left to mark, so no request is made.
        if(pastCount != 13){
            getRoomDetails(roomId, date);
        }
        reserveDialog = new ReserveDialog.Builder(this)
                .setTitle(roomName)
                .setData(timeRangeBeans)
                .setListener(new ReserveDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, String start, String end) {
                        // The activity's fields are set through ReserveActivity.this because the
                        // parameters share their names.
                        ReserveActivity.this.start=start;
                        ReserveActivity.this.end=end;
                        reserveTimeView.setLeftText(ReserveActivity.this.start+"-"+ReserveActivity.this.end);
                    }

                    @Override
                    public void onError(String info) {
                        ReserveActivity.this.dialog.showWarning(info);
                    }
                });
        // This runs right after the slots are built, so the loading message closes before the
        // booking request answers; taken slots are marked later, when it does.
        dialog.dismiss();
    }

    private void getRoomDetails(String roomId, String date) {
        EasyHttp.get(this)
                .api(new RoomDetailApi().setRoomId(roomId).setDate(date))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String json) {
                        List<RoomDetailBean> useList = JsonParseUtil.parseMeetingRoomUseBeanArray(json);
                        if (!useList.isEmpty()) {
                            // Expired slots are skipped so that their expired detail is kept.
                            for (int i=pastCount; i<13; i++){
                                TimeRangeBean entity = timeRangeBeans.get(i);
                                for (RoomDetailBean bean:useList){
                                    // A slot is taken when its end number lies in the half-open
                                    // range start < No <= end. A booking with start 40 and end 44
                                    // marks the slots numbered 42 and 44, but not 40, which ends
                                    // exactly when the booking begins.
                                    if(entity.getNo()> bean.getStart() && entity.getNo()<=bean.getEnd() ){
                                        entity.setOccupied(true);
                                        entity.setDetail("已被"+bean.getApplicant()+"申请");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        // On failure only the past-time marks remain.
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void orderMeetingRoom(String roomId, String start, String end, String note) {
        dialog.showLoading("正在预定");
        EasyHttp.post(this)
                .api(new ReserveRoomApi().setRoomId(roomId).setStart(start).setEnd(end).setNote(note))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String json) {
                        // The page closes only when the success message's callback runs.
                        dialog.showSuccessWithCallback("预定成功", () -> {
                            finish();
                        });
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }
}
