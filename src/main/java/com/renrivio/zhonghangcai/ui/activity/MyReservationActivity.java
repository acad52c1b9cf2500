/*
 * Shows the current user's meeting-room bookings and lets each one be cancelled. initView shows
 * loading, binds the adapter with a click hook on each row's cancel view and fetches the bookings.
 * A cancel tap asks for confirmation in a message dialog, then posts the cancellation. On success
 * the row is removed locally instead of reloading the list, and the empty state appears once the
 * last row is gone. One TipDialog builder is reused for the loading, success and error tips of
 * every cancellation.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.api.CancelReservationApi;
import com.renrivio.zhonghangcai.netbean.MyMeetingRoomBean;
import com.renrivio.zhonghangcai.ui.adapter.MyReservationAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 * 我的预订
 */
public final class MyReservationActivity extends BaseActivity implements BaseAdapter.OnChildClickListener {
    private StatusLayout statusLayout;
    private MyReservationAdapter adapter;
    /**
     * Shared tip builder: showLoading runs before the post, and showSuccess or showError from the
     * callback then replaces that tip.
     */
    private TipDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_reservation;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_my_reservation);
        RecyclerView recyclerView = findViewById(R.id.rv_my_reservation);

        statusLayout.showLoading();
        dialog = new TipDialog.Builder(this);
        adapter = new MyReservationAdapter(this);
        // Only taps on the cancel view are forwarded to onChildClick, and the id check there
        // repeats that filter.
        adapter.setOnChildClickListener(R.id.tv_cancel, this);
        recyclerView.setAdapter(adapter);

        getMyReservation();
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.tv_cancel) {
            // The lambda's dialog parameter is the message dialog and hides the field of the same
            // name, but cancelReservation still uses the field; the row's id and position are read
            // only when the user confirms.
            new MessageDialog.Builder(this)
                    .setContent("是否取消该预定")
                    .setListener(dialog -> cancelReservation(adapter.getItem(position).getId(), position))
                    .show();
        }
    }

    private void getMyReservation() {
        EasyHttp.get(this).api("/business/meeting/mine").request(new OnHttpListener<String>() {
            @Override
            public void onHttpSuccess(String result) {
                List<MyMeetingRoomBean> myMeetingRoomBeans = JsonParseUtil.parseMyMeetingRoomBeanArray(result);
                // An empty result shows the empty state instead of an empty list.
                if (myMeetingRoomBeans.size() == 0) {
                    statusLayout.showEmpty();
                } else {
                    adapter.setData(myMeetingRoomBeans);
                    statusLayout.hide();
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                statusLayout.showError(throwable.getMessage());
            }
        });
    }

    private void cancelReservation(String id, int position) {
        dialog.showLoading("正在取消");
        EasyHttp.post(this)
                .api(new CancelReservationApi().setId(id))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        dialog.showSuccess("取消成功");
                        // The row is dropped by its position, and the size check after it covers
                        // cancelling the last remaining booking.
                        adapter.removeItem(position);
                        if (adapter.getData().size() == 0) {
                            statusLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }
}
