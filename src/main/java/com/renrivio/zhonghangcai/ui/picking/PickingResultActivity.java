/*
 * Lists the parts to take from one shelf for a bill and lets the user change a part's quantity or
 * confirm the shelf as picked. onCreate reads the shelf code, ids and pick_flag from the intent,
 * loads the parts, and greys out the confirm button when pick_flag is "true". Row taps come back
 * through click, open a quantity dialog, send the new quantity and then reload the list.
 * Confirming is allowed only while flag_picking is true after a load; on success the button is
 * locked and a broadcast with BROADCAST_PICKING_DONE is sent.
 */
package com.renrivio.zhonghangcai.ui.picking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.StockOutPartListAdapter;
import com.renrivio.zhonghangcai.net.api.picking.GetStockOutPartApi;
import com.renrivio.zhonghangcai.net.api.picking.SetPickedApi;
import com.renrivio.zhonghangcai.net.api.picking.SetStockOutPartQuantityApi;
import com.renrivio.zhonghangcai.netbean.StockOutPartBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

public class PickingResultActivity extends BaseActivity implements StockOutPartListAdapter.Callback {


    /**
     * Action of the broadcast sent after a shelf is confirmed; receivers registered for this
     * action hear about it.
     */
    public static final String BROADCAST_PICKING_DONE = "com.renrivio.zhonghangcai.picking_done.action";

    private LoadingView loadingView_picking_result;
    private Button btn_enter_picking_part;
    private StockOutPartListAdapter stockOutPartListAdapter;

    private TipView tipView;

    private String c_company_id;
    private String c_bill_id;

    private String c_shelf_code;
    /**
     * Sent with the parts request and compared to "true" in onCreate, so the starting intent must
     * supply it or the comparison throws.
     */
    private String pick_flag;

    private final List<StockOutPartBean> list_parts = new ArrayList<>();

    /**
     * True only when the last load listed parts and none has b_flag "0". It is false while a load
     * runs and after one fails or lists nothing.
     */
    private Boolean flag_picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking_result);

        loadingView_picking_result = findViewById(R.id.loadingView_picking_result);
        ListView list_stock_out_part_by_shelf = findViewById(R.id.list_stock_out_part_by_shelf);
        btn_enter_picking_part = findViewById(R.id.btn_enter_picking_part);

        tipView = new TipView(this);//消息弹窗

        // PickingPartDoneActivity sends the shelf code under the key "tag_id".
        c_shelf_code = getIntent().getStringExtra("tag_id");
        c_company_id = getIntent().getStringExtra("c_company_id");
        c_bill_id = getIntent().getStringExtra("c_bill_id");

        pick_flag = getIntent().getStringExtra("pick_flag");

        // The adapter gets this activity as its callback, which is how row taps reach click.
        list_stock_out_part_by_shelf.setAdapter(stockOutPartListAdapter = new StockOutPartListAdapter(this));

        // This sets flag_picking to false before the click listener is attached below, so the
        // unboxing in that listener never meets null.
        getStockOutPartByShelf();

        // Opened for an already picked shelf: the button starts locked, though a quantity change
        // later unlocks it again.
        if (pick_flag.equals("true")) {
            btn_enter_picking_part.setTextColor(Color.BLACK);
            btn_enter_picking_part.setEnabled(false);
            btn_enter_picking_part.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            btn_enter_picking_part.setText("已拣货");
        }

        //      确认拣货。只有全部确认后才能发送拣货请求。
        btn_enter_picking_part.setOnClickListener(v -> {
//            判断是否可以进行拣货。否则进行提示。
            if (flag_picking) {
                // Confirms the whole shelf, identified by its code, not single parts.
                setStockOutPartPickingDone(c_company_id, c_bill_id, c_shelf_code);
            } else {
                // Shown both when a part still has b_flag "0" and when the last load failed or
                // returned no parts.
                tipView.showFail("器材数量不足");
            }
        });

    }

    //    获取货位上的明细。
    private void getStockOutPartByShelf() {
        loadingView_picking_result.showLoading("正在拼了命加载...");

        // Reset before each request so the flag of an earlier load does not carry over. The rows
        // are replaced together with the adapter's, so a tap while a reload runs or after it fails
        // still finds its row.
        flag_picking = false;

        EasyHttp.post(this)
                .api(new GetStockOutPartApi().setC_company_id(c_company_id).setC_bill_id(c_bill_id).setC_shelf_code(c_shelf_code).setPick_flag(pick_flag))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // The parts array arrives as a JSON string under "msg" and is parsed a
                        // second time.
                        List<StockOutPartBean> list_stock_out_part = JSON.parseArray(result.getString("msg"), StockOutPartBean.class);
                        if (list_stock_out_part != null && list_stock_out_part.size() != 0) {
                            loadingView_picking_result.hide();

                            // The same objects go to the adapter below, so positions in list_parts
                            // match list rows.
                            list_parts.clear();
                            list_parts.addAll(list_stock_out_part);
                            flag_picking = true;

                            for (int i = 0; i < list_parts.size(); i++) {
                                StockOutPartBean stockOutPartBean = list_parts.get(i);
                                // One part with b_flag "0" is enough to block confirming; for
                                // flags "1", "0", "1" the loop stops at the second row.
                                if (stockOutPartBean.getB_flag().equals("0")) {
                                    flag_picking = false;
                                    break;
                                }
                            }

                            // On an empty or failed load neither list is touched, so the rows
                            // shown still match list_parts.
                            stockOutPartListAdapter.setList(list_stock_out_part);
                            stockOutPartListAdapter.notifyDataSetChanged();
                        } else {
                            loadingView_picking_result.showNull("未发现器材");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The button state is left alone; flag_picking stays false from the reset
                        // above.
                        loadingView_picking_result.showFailure(e.getMessage());
                    }
                });

    }

    //    修改器材数量
    private void setStockOutPartQuantity(String company_id, String bill_id, String uuid, String quantity) {
        tipView.showProcess("正在修改");
        EasyHttp.post(this)
                .api(new SetStockOutPartQuantityApi().setC_company_id(company_id).setC_bill_id(bill_id).setC_uuid(uuid).setM_quantity(quantity))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // On success the list is reloaded, which recomputes flag_picking from the
                        // new b_flag values.
                        tipView.dismissProcess();
                        tipView.showSucc("修改成功");
                        //              刷新界面
                        getStockOutPartByShelf();

                        // The button is unlocked even when it showed "已拣货", so the shelf can be
                        // confirmed again once the reload allows it.
                        btn_enter_picking_part.setTextColor(Color.WHITE);
                        btn_enter_picking_part.setEnabled(true);
                        btn_enter_picking_part.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                        btn_enter_picking_part.setText("确认拣货");
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    //    确认拣货
    private void setStockOutPartPickingDone(String company_id, String bill_id, String shelf_code) {
        // Sends only ids and the shelf code; the part quantities were stored earlier by
        // setStockOutPartQuantity.
        tipView.showProcess("正在拣货");
        EasyHttp.post(this)
                .api(new SetPickedApi().setC_company_id(company_id).setC_bill_id(bill_id).setC_shelf_code(shelf_code))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        tipView.dismissProcess();
                        tipView.showSucc("拣货成功");
                        // The button locks after a successful confirm, so another confirm needs a
                        // quantity change first.
                        btn_enter_picking_part.setTextColor(Color.BLACK);
                        btn_enter_picking_part.setEnabled(false);
                        btn_enter_picking_part.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                        btn_enter_picking_part.setText("已拣货");

//                        发送拣货完成广播
                        Intent intent = new Intent();
                        // The intent names no target, so any receiver registered for this action
                        // can get it.
                        intent.setAction(BROADCAST_PICKING_DONE);
                        PickingResultActivity.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    //    点击提示。提示修改数量。
    private void showInputDialog(int index) {
        //    创建对话框的布局
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent the layout is inflated without layout params; the dialog supplies the
        // container.
        @SuppressLint("InflateParams") final View textEntryView = inflater.inflate(R.layout.dialog_edittext_input_transform_quantity, null);

//        获取组件
        final EditText edit_input_transform_part_quantity = textEntryView.findViewById(R.id.edit_input_transform_part_quantity);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(textEntryView);//添加dialog布局

        builder.setPositiveButton("确定", (dialog, which) -> {
            // Spaces are removed only for this emptiness check; the raw text, e.g. " 5", is what
            // gets sent.
            if (edit_input_transform_part_quantity.getText().toString().replaceAll(" ", "").length() != 0 && edit_input_transform_part_quantity.getText() != null) {
                // The index comes from the row view's tag and must be a valid position in
                // list_parts.
                StockOutPartBean stockOutPartBean = list_parts.get(index);
                // The part is found through its uuid, so the request still names the right part
                // even if the list is reloaded before the server replies.
                setStockOutPartQuantity(c_company_id, c_bill_id, stockOutPartBean.getC_uuid(), edit_input_transform_part_quantity.getText().toString());
            } else {
                tipView.showFail("非法数据");
            }
        });

        // Cancel only closes the dialog; nothing is sent and the list is unchanged.
        builder.setNegativeButton("取消", (dialog, which) -> {

        });

        builder.show();
    }

    @Override
    public void click(View v) {
        // The cast expects an Integer tag; a missing tag fails when it is unboxed to the int
        // index.
        showInputDialog((Integer) v.getTag());
    }
}
