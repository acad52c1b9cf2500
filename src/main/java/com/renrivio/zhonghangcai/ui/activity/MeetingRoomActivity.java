/*
 * Lists the bookable meeting rooms and lets the user pick a booking date before reserving one.
 * initView shows a loading state, puts today's date in the date bar, wires the adapter and fetches
 * the room list; the response moves the status layout to empty, content or error. The date bar's
 * text is the shared state between the two interactions: the date dialog writes it, and a room tap
 * reads it back and passes it to ReserveActivity with that room's name and id.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.RoomListBean;
import com.renrivio.zhonghangcai.ui.adapter.RoomListAdapter;
import com.renrivio.zhonghangcai.ui.dialog.DateDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.ItemBar;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 * 会议室
 */
public final class MeetingRoomActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    /**
     * Date bar whose left text holds the chosen booking date as year-MM-DD; onItemClick reads it
     * back as the reservation date.
     */
    private ItemBar mItemBar;
    private StatusLayout statusLayout;
    private RoomListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_room;
    }

    @Override
    protected void initView() {
        mItemBar = findViewById(R.id.ib_choose_meeting_time);
        statusLayout = findViewById(R.id.sl_meeting_room);
        RecyclerView recyclerView = findViewById(R.id.rv_room_list);

        // Loading is shown before the request starts, and getRoomList's callbacks later replace it
        // with the list, the empty view or the error view.
        statusLayout.showLoading();
        mItemBar.setLeftText(SystemUtil.getCurrentDate());
        adapter = new RoomListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        getRoomList();

        setOnClickListener(new int[]{R.id.ib_choose_meeting_time});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_choose_meeting_time) {
            long currentDate = System.currentTimeMillis();
            // The window runs from now to 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, seven days,
            // later; that product fits in an int, so it is computed without overflow before being
            // added to the long.
            new DateDialog.Builder(this)
                    .setTitle("请选择预定日期")
                    .setMinDate(currentDate)
                    .setMaxDate(currentDate + 7 * 24 * 60 * 60 * 1000)
                    .setListener((year, month, day) -> {
                        // The month from the picker is shifted up by one, and each branch
                        // zero-pads whichever of month and day is below 10; e.g. month 3, day 7
                        // gives year-03-07, and month 11, day 5 gives year-11-05.
                        month = month + 1;
                        if (month < 10 && day < 10) {
                            mItemBar.setLeftText(year + "-0" + month + "-0" + day);
                        } else if (month < 10) {
                            mItemBar.setLeftText(year + "-0" + month + "-" + day);
                        } else if (day < 10) {
                            mItemBar.setLeftText(year + "-" + month + "-0" + day);
                        } else {
                            mItemBar.setLeftText(year + "-" + month + "-" + day);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onRightClick(View view) {
        // The right-hand action opens the user's own reservations.
        startActivity(MyReservationActivity.class);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Booking uses whatever date the bar currently shows, which is today's date unless the
        // dialog has changed it.
        RoomListBean roomListBean = adapter.getItem(position);
        ReserveActivity.start(this,
                mItemBar.getLeftText().toString(),
                roomListBean.getRoomName(),
                roomListBean.getRoomId());
    }

    private void getRoomList() {
        EasyHttp.get(this)
                .api("/business/meeting/roomList")
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // A successful reply with no rooms switches to the empty state; otherwise
                        // the rows are loaded before the overlay is hidden.
                        List<RoomListBean> roomListBeans = JsonParseUtil.parseMeetingRoomBeanArray(result);
                        if (roomListBeans.isEmpty()) {
                            statusLayout.showEmpty();
                        } else {
                            adapter.setData(roomListBeans);
                            statusLayout.hide();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // The error view shows the failure's message text.
                        statusLayout.showError(throwable.getMessage());
                    }
                });
    }
}
