/*
 * Lists the logged-in user's transfer receipts filtered by status and lets the user withdraw,
 * delete or open a receipt. getHistoryTransform loads one status and keeps list_shown and the
 * adapter in step. The spinner, a swipe, a broadcast with the audit action and a successful delete
 * or withdrawal all reload through it; the last three go through refreshList so the current filter
 * is kept. The adapter calls back into clickSlideBtn, which uses the view's tag to index
 * list_shown. A slide button then opens a confirm dialog for withdrawal or deletion, and a row
 * opens AddTransformPartActivity. The receiver registered in onCreate is released in onDestroy.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.HistoryTransformListAdapter;
import com.renrivio.zhonghangcai.net.api.transReceipt.DeleteTransReceiptApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.HistoryTransReceiptApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.UnAuditTransReceiptApi;
import com.renrivio.zhonghangcai.netbean.HistoryTransformReceiptBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转包历史单
 */
public class HistoryTransformReceiptActivity extends BaseActivity implements HistoryTransformListAdapter.Callback {

    private final List<HistoryTransformReceiptBean> list_shown = new ArrayList<>();//所有数据的临时列表（用做下标匹对）
    private HistoryTransformListAdapter historyTransformListAdapter;
    private LoadingView loadingView_history_transform_receipt;
    private Spinner spinner_history_transform_receipt;
    private SwipeRefreshLayout refresh_history_transform_receipt;
    /**
     * Set in onCreate from the login's nickname field and sent as the user id on every request
     * here.
     */
    private String user_id;
    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_transform_receipt);
        ListView list_history_transform_receipt = findViewById(R.id.list_history_transform_receipt);
        loadingView_history_transform_receipt = findViewById(R.id.loadingView_history_transform_receipt);
        spinner_history_transform_receipt = findViewById(R.id.spinner_history_transform_receipt);
        refresh_history_transform_receipt = findViewById(R.id.refresh_history_transform_receipt);
        tipView = new TipView(this);
        refresh_history_transform_receipt.setColorSchemeColors(Color.parseColor("#0168B7"));
        // The activity is passed as the adapter's Callback, so clicks on slide buttons and rows
        // arrive in clickSlideBtn.
        historyTransformListAdapter = new HistoryTransformListAdapter(this, this);
        list_history_transform_receipt.setAdapter(historyTransformListAdapter);
        //注册审核刷新广播
        IntentFilter intentFilter = new IntentFilter("com.renrivio.zhonghangcai.audit_transform.action");
        // Any broadcast with this action reloads the list with the current filter until onDestroy
        // unregisters the receiver.
        registerReceiver(broadcastReceiver, intentFilter);
        //获取登录人ID
        user_id = UserManager.getInstance(this).nickname;
        // The first load uses "all", which matches spinner position 0.
        getHistoryTransform(user_id, "all");
        spinner_history_transform_receipt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 1 requests status "I", position 2 requests "O" and position 0 requests
                // all; other positions are ignored. refreshList repeats this mapping, so the two
                // must change together.
                if (position == 1) {
                    getHistoryTransform(user_id, "I");
                } else if (position == 2) {
                    getHistoryTransform(user_id, "O");
                } else if (position == 0) {
                    getHistoryTransform(user_id, "all");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A swipe reloads with whatever filter the spinner currently shows.
        refresh_history_transform_receipt.setOnRefreshListener(() -> refreshList());
    }

    //获取转包单
    private void getHistoryTransform(String user_id, String status) {
        loadingView_history_transform_receipt.showLoading("正在拼了命加载...");
        EasyHttp.post(this)
                .api(new HistoryTransReceiptApi().setUser_id(user_id).setC_status(status))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // msg holds the receipts as a JSON array string.
                        List<HistoryTransformReceiptBean> list_history_transform_receipt = JSON.parseArray(result.getString("msg"), HistoryTransformReceiptBean.class);
                        // Cleared with each answer, so list_shown holds the rows of the latest one
                        // and the adapter shows the same; an empty answer empties both.
                        list_shown.clear();
                        if (list_history_transform_receipt == null || list_history_transform_receipt.size() == 0) {
                            historyTransformListAdapter.clearList();
                            historyTransformListAdapter.notifyDataSetChanged();
                            loadingView_history_transform_receipt.showNull("历史单据为空");
                            // Every outcome, including failure, stops the swipe indicator, because
                            // a pull-to-refresh also ends up in this method.
                            refresh_history_transform_receipt.setRefreshing(false);
                        } else {
                            loadingView_history_transform_receipt.hide();
                            list_shown.addAll(list_history_transform_receipt);
                            historyTransformListAdapter.setList(list_history_transform_receipt);
                            historyTransformListAdapter.notifyDataSetChanged();
                            refresh_history_transform_receipt.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // list_shown is cleared only on success, so after a failure the previous
                        // rows and their positions remain.
                        loadingView_history_transform_receipt.showFailure(e.getMessage());
                        refresh_history_transform_receipt.setRefreshing(false);
                    }
                });
    }


    //删除转包单
    private void deleteTransformReceipt(String c_company_id, String c_bill_id, String user_id) {
        // On every path the progress tip is dismissed before the result tip is shown.
        tipView.showProcess("正在删除");
        EasyHttp.post(this)
                .api(new DeleteTransReceiptApi().setC_company_id(c_company_id).setC_bill_id(c_bill_id).setUser_id(user_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // Only a flag equal to the string "true" counts as success. Any other
                        // value, including a missing flag, is reported as a failed delete.
                        if ("true".equals(result.getString("flag"))) {
                            tipView.dismissProcess();
                            tipView.showSucc("删除成功");
                            // The reload uses the spinner's current filter, so the deleted row
                            // disappears from the same view.
                            refreshList();
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("删除失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * Builds the same request as deleteTransformReceipt but withdraws a submitted receipt. It uses
     * the same "true" flag check and reloads the list on success.
     */
    private void unauditTransformReceipt(String c_company_id, String c_bill_id, String user_id) {
        tipView.showProcess("正在反提交");
        EasyHttp.post(this)
                .api(new UnAuditTransReceiptApi().setC_company_id(c_company_id).setC_bill_id(c_bill_id).setUser_id(user_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        if ("true".equals(result.getString("flag"))) {
                            tipView.dismissProcess();
                            tipView.showSucc("反提交成功");
                            refreshList();
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("反提交失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    //刷新数据列表的广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered at runtime runs on the main thread by default, so it can
            // update the views directly.
            refreshList();
        }
    };

    private void refreshList() {
        // Reads the spinner so a refresh keeps whichever filter the user picked.
        int selected = spinner_history_transform_receipt.getSelectedItemPosition();
        if (selected == 1) {
            getHistoryTransform(user_id, "I");
        } else if (selected == 2) {
            getHistoryTransform(user_id, "O");
        } else if (selected == 0) {
            getHistoryTransform(user_id, "all");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        list_shown.clear();
        // Pairs with registerReceiver in onCreate; leaving it registered would keep a reference to
        // the destroyed activity.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void clickSlideBtn(View view) {
        // A tag_btn tag is checked before a tag_layout tag. Each tag holds an Integer row position
        // used to index list_shown.
        if(view.getTag(R.id.tag_btn) != null){
            HistoryTransformReceiptBean historyTransformReceiptBean = list_shown.get((Integer) view.getTag(R.id.tag_btn));
            // Status "O" offers withdrawing the submission and "I" offers deletion; any other
            // status does nothing. No request is sent until the dialog's confirm button is
            // pressed.
            if(historyTransformReceiptBean.getC_Status().equals("O")){
                AUNoticeDialog auNoticeDialog = new AUNoticeDialog(this, "提示", "是否反提交 " + historyTransformReceiptBean.getC_Bill_Id() + " 号单据？", "确认", "取消", true);
                auNoticeDialog.setPositiveListener(() -> unauditTransformReceipt(historyTransformReceiptBean.getC_company_id(), historyTransformReceiptBean.getC_Bill_Id(), user_id));
                auNoticeDialog.show();
            }else if(historyTransformReceiptBean.getC_Status().equals("I")){
                AUNoticeDialog auNoticeDialog = new AUNoticeDialog(this, "提示", "是否删除 " + historyTransformReceiptBean.getC_Bill_Id() + " 号单据？","确认", "取消", true);
                auNoticeDialog.setPositiveListener(() -> deleteTransformReceipt(historyTransformReceiptBean.getC_company_id(), historyTransformReceiptBean.getC_Bill_Id(), user_id));
                auNoticeDialog.show();
            }
        }else if(view.getTag(R.id.tag_layout) != null){
            HistoryTransformReceiptBean historyTransformReceiptBean = list_shown.get((Integer) view.getTag(R.id.tag_layout));
            // Passes the receipt's status as receipt_flag, along with its outbound warehouse, bill
            // id, company and admin id. No result is awaited; this list reloads only through the
            // broadcast, a swipe or a filter change.
            Intent intent = new Intent(HistoryTransformReceiptActivity.this,AddTransformPartActivity.class);
            intent.putExtra("receipt_flag",historyTransformReceiptBean.getC_Status());
            intent.putExtra("warehouse_out_code",historyTransformReceiptBean.getC_location_out_code());
            intent.putExtra("receipt_no",historyTransformReceiptBean.getC_Bill_Id());
            intent.putExtra("c_company_id",historyTransformReceiptBean.getC_company_id());
            intent.putExtra("c_admin_id",historyTransformReceiptBean.getC_admin_id());
            startActivity(intent);
        }
    }
}
