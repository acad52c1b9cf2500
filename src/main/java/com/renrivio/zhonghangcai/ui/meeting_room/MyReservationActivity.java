/*
 * Shows the current user's meeting-room reservations in a slide list whose only menu item cancels
 * one. The list is loaded once in onCreate. Choosing the menu item opens a confirm dialog, and
 * confirming posts a cancel request with that reservation's id. On success the row is removed from
 * myMeetingRoomBeans by its position, and the empty state appears once no reservation is left.
 */
package com.renrivio.zhonghangcai.ui.meeting_room;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.MyMeetingRoomAdapter;
import com.renrivio.zhonghangcai.net.api.meetingRoom.CancelOrderingMeetingRoomApi;
import com.renrivio.zhonghangcai.net.api.meetingRoom.OrderedMeetingRoomApi;
import com.renrivio.zhonghangcai.netbean.MyMeetingRoomBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.SlideListView;
import com.renrivio.zhonghangcai.view.SlideMenuItem;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

public class MyReservationActivity extends BaseActivity {
    private SlideListView list_my_meeting_room;
    /**
     * Reservations shown in the list; the id to cancel and the row to remove are both looked up
     * here by list position.
     */
    private ArrayList<MyMeetingRoomBean> myMeetingRoomBeans;
    private String user_id;
    private MyMeetingRoomAdapter myMeetingRoomAdapter;
    private LoadingView loadingView_my_meeting_room;
    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation_old);
        tipView = new TipView(this);
        list_my_meeting_room = findViewById(R.id.list_my_meeting_room);
        loadingView_my_meeting_room = findViewById(R.id.loadingView_my_meeting_room);

        // The user id sent to the server is the stored nickname.
        user_id = UserManager.getInstance(this).nickname;
        myMeetingRoomBeans = new ArrayList<>();
        myMeetingRoomAdapter = new MyMeetingRoomAdapter();
        list_my_meeting_room.setAdapter(myMeetingRoomAdapter);
        getMyMeetingRoom();
    }

    private void getMyMeetingRoom() {
        loadingView_my_meeting_room.showLoading();
        EasyHttp.post(this)
                .api(new OrderedMeetingRoomApi().setUser_id(user_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String flag = result.getString("flag");
                        String msg = result.getString("msg");
                        if ("true".equals(flag)) {
                            // Entries from a successful load are appended to myMeetingRoomBeans
                            // before it is handed to the adapter.
                            List<MyMeetingRoomBean> list = JSON.parseArray(msg,MyMeetingRoomBean.class);
                            if (list.size() == 0) {
                                loadingView_my_meeting_room.showNull();
                            } else {
                                loadingView_my_meeting_room.hide();
                                myMeetingRoomBeans.addAll(list);
                                myMeetingRoomAdapter.setList(myMeetingRoomBeans);
                                myMeetingRoomAdapter.notifyDataSetChanged();
                                List<SlideMenuItem> menu_items = new ArrayList<>(1);
                                menu_items.add(new SlideMenuItem("取消", R.color.color_red));
                                // The slide menu has one item, so index 0 is the only case; the
                                // dialog's "cancel" button just closes it without a request.
                                list_my_meeting_room.setSlideMenu(menu_items, (position, slideMenuView, index) -> {
                                    if (index == 0) {
                                        AUNoticeDialog auNoticeDialog = new AUNoticeDialog(MyReservationActivity.this, "提示", "是否取消该预定", "确认", "取消", true);
                                        auNoticeDialog.setPositiveListener(() -> {
                                            // The id is read by position when the user confirms,
                                            // and the same position is passed on for removing the
                                            // row after success.
                                            deleteMyMeetingRoom(myMeetingRoomBeans.get(position).getC_id(), position);
                                        });
                                        auNoticeDialog.show();
                                    }
                                });
                            }
                        } else {
                            loadingView_my_meeting_room.showFailure();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingView_my_meeting_room.showFailure(e.getMessage());
                    }
                });
    }

    private void deleteMyMeetingRoom(String c_id, int position) {
        tipView.showProcess("正在取消");
        EasyHttp.post(this)
                .api(new CancelOrderingMeetingRoomApi().setC_id(c_id).setUser_id(user_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String flag = result.getString("flag");
                        if ("true".equals(flag)) {
                            tipView.dismissProcess();
                            tipView.showSucc("取消成功");
                            // position is an int, so ArrayList.remove(int) removes the row at that
                            // index rather than searching for an equal object.
                            myMeetingRoomBeans.remove(position);
                            myMeetingRoomAdapter.notifyDataSetChanged();
                            // Cancelling the last reservation switches the list to the empty
                            // state.
                            if (myMeetingRoomBeans.size() == 0) {
                                loadingView_my_meeting_room.showNull();
                            }
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("取消失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
