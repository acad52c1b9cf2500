/*
 * Drives picking for one outbound bill. It fetches the bill's shelf locations and groups them by
 * rack name into parallel lists that back an expandable list. When a shelf is tapped, the user
 * scans a code, and PickingResultActivity opens only if the scan's TAG_ID equals that shelf's
 * code. A receiver registered in onCreate and unregistered in onDestroy reloads the locations on
 * each picking-done broadcast. One button confirms and submits the bill through
 * AuditStockOutReceiptApi, which sets audit_flag on success; the other opens
 * PickingPartDoneActivity, but only while that flag is unset.
 */
package com.renrivio.zhonghangcai.ui.picking;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.ExpandListView_NewAdapter;
import com.renrivio.zhonghangcai.net.api.picking.AuditStockOutReceiptApi;
import com.renrivio.zhonghangcai.net.api.picking.StockOutPartStoreApi;
import com.renrivio.zhonghangcai.netbean.ResultInfoBean;
import com.renrivio.zhonghangcai.netbean.StockOutPartLocationBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.LoadingView;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PickingPartActivity extends BaseActivity {

    private ExpandableListView edList_stock_out_part;
    /**
     * Rack names, one per group, in the order each rack first appears in the response.
     */
    private final ArrayList<String> groupList = new ArrayList<String>();
    /**
     * Shelf names per group; entry [g][c] belongs to groupList[g] and lines up with
     * shelf_codeList[g][c].
     */
    private final ArrayList<ArrayList<String>> itemList = new ArrayList<ArrayList<String>>();
    private TipView tipView;
    private LoadingView loadingView_picking_part;
    private String c_company_id;
    private String c_bill_id;
    /**
     * Shelf codes laid out like itemList. A child's scanned TAG_ID is compared with
     * shelf_codeList[group][child], so the three lists must always be rebuilt together.
     */
    private final ArrayList<ArrayList<String>> shelf_codeList = new ArrayList<ArrayList<String>>();
    private ExpandListView_NewAdapter expandListViewAdapter;

    /**
     * Set only after a successful submission and never reset while this activity lives.
     */
    private Boolean audit_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking_part);
        edList_stock_out_part = findViewById(R.id.edList_stock_out_part);
        tipView = new TipView(this);
        loadingView_picking_part = findViewById(R.id.loadingView_picking_part);
        FloatingActionButton fab_audit_stock_out_receipt = findViewById(R.id.fab_audit_stock_out_receipt);
        FloatingActionButton fab_alter_picking_done_shelf = findViewById(R.id.fab_alter_picking_done_shelf);

        c_company_id = getIntent().getStringExtra("c_company_id");
        c_bill_id = getIntent().getStringExtra("c_bill_id");
        // Every broadcast with this action reloads the locations; the matching unregister is in
        // onDestroy.
        IntentFilter filter = new IntentFilter("com.renrivio.zhonghangcai.picking_done.action");
        registerReceiver(broadcastReceiver, filter);

        getStockOutPartLocation();

        fab_alter_picking_done_shelf.setOnClickListener(view -> {
            // After this bill has been submitted from this screen, the done-shelf screen is
            // refused with a tip.
            if(audit_flag){
                tipView.showFail("单据已提交");
            }else {
                Intent intent = new Intent(PickingPartActivity.this, PickingPartDoneActivity.class);
                intent.putExtra("c_company_id",c_company_id);
                intent.putExtra("c_bill_id",c_bill_id);
                startActivity(intent);
            }
        });
        fab_audit_stock_out_receipt.setOnClickListener(view -> {
            // Submission always goes through a confirmation dialog, and the request is sent only
            // from its positive button.
            showAuditDialog();
        });

    }
    private void getStockOutPartLocation() {

        // Every load shows the loading view again, including loads triggered by the broadcast.
        loadingView_picking_part.showLoading("正在加载");

        EasyHttp.post(this)
                .api(new StockOutPartStoreApi()
                        .setC_company_id(c_company_id)
                        .setC_bill_id(c_bill_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        String msg = jsonObject.getString("msg");
                        List<StockOutPartLocationBean> list = JSON.parseArray(msg, StockOutPartLocationBean.class);
                        // The view is hidden before the empty check, so an empty result then shows
                        // its null message in its place.
                        loadingView_picking_part.hide();
                        if(list == null || list.size() == 0){
                            loadingView_picking_part.showNull("未发现待拣货的货位");
                        }else {
                            // All three lists are cleared together so that a reload does not
                            // append to groups from an earlier load.
                            shelf_codeList.clear();
                            groupList.clear();
                            itemList.clear();
                            // For each row whose rack is not yet a group, every row with the same
                            // rack name adds its shelf name and code. Example: racks A, B, A with
                            // shelves s1, s2, s3 give groups [A, B], names [[s1, s3], [s2]] and
                            // codes in the same layout.
                            for(int i=0;i<list.size(); i++ ){
                                if(!groupList.contains(list.get(i).getC_rack_name())){
                                    ArrayList<String> c_shelf_name_List = new ArrayList<>();
                                    ArrayList<String> c_shelf_code_List = new ArrayList<>();
                                    for(int j=0;j<list.size(); j++) {
                                        if(list.get(j).getC_rack_name().equals(list.get(i).getC_rack_name())){
                                            c_shelf_name_List.add(list.get(j).getC_shelf_name());
                                            c_shelf_code_List.add(list.get(j).getC_shelf_code());
                                        }
                                    }
                                    groupList.add(list.get(i).getC_rack_name());
                                    itemList.add(c_shelf_name_List);
                                    shelf_codeList.add(c_shelf_code_List);
                                }
                            }

                            // A new adapter is built on every load, over the same list objects
                            // that were just refilled.
                            expandListViewAdapter = new ExpandListView_NewAdapter(PickingPartActivity.this,groupList,itemList);
                            edList_stock_out_part.setAdapter(expandListViewAdapter);
                            // The non-empty branch guarantees at least one group, so expanding
                            // group 0 just below is always possible.
                            expandListViewAdapter.notifyDataSetChanged();
                            //展开第一个分组
                            edList_stock_out_part.expandGroup(0);

                            // The group and child positions together pick the expected shelf code.
                            // A failed or cancelled scan does nothing. The
                            // result is handled on the UI thread because it starts an activity and
                            // shows tips.
                            edList_stock_out_part.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {

                                MPScan.startMPaasScanActivity(PickingPartActivity.this,
                                    ScanUtil.getInstance(), (success, scanResult) -> {
                                        if (!success) {
                                            return;
                                        }
                                        runOnUiThread(() -> {
                                            if (scanResult != null && scanResult.getData() != null) {
                                                // The payload must be a JSON object with a TAG_ID
                                                // field. Text that is not JSON, or an object without
                                                // that field, raises JSONException and shows the
                                                // invalid-code tip.
                                                String result = scanResult.getData().toString();
                                                try {
                                                    org.json.JSONObject object = new org.json.JSONObject(result);
                                                    String tag_id = object.get("TAG_ID").toString();
                                                    // The positions come from the click, so the
                                                    // comparison uses the grouping from the most recent
                                                    // load.
                                                    if(tag_id.equals(shelf_codeList.get(groupPosition).get(childPosition))){

                                                        Intent intent = new Intent(PickingPartActivity.this,PickingResultActivity.class);
                                                        intent.putExtra("tag_id",tag_id);
                                                        intent.putExtra("c_bill_id",c_bill_id);
                                                        intent.putExtra("c_company_id",c_company_id);
                                                        // The flag is sent as the string "false", not as a
                                                        // boolean.
                                                        intent.putExtra("pick_flag","false");
                                                        startActivity(intent);

                                                    }else {
                                                        tipView.showFail("所扫描货位不匹配");
                                                    }
                                                } catch (JSONException e) {
                                                    tipView.showFail("无效二维码");
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    });

                                // Returning false reports the child click as not consumed.
                                return false;
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingView_picking_part.showFailure(e.getMessage());
                    }
                });

    }
    /**
     * Reloads the shelf locations on each picking-done broadcast; it is registered in onCreate
     * with the action filter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getStockOutPartLocation();
        }
    };

    private void auditStockOutReceipt(){

        UserManager userManager = UserManager.getInstance(this);

        EasyHttp.post(this)
                .api(new AuditStockOutReceiptApi()
                        .setC_company_id(c_company_id)
                        .setC_bill_id(c_bill_id)
                        .setUser_id(userManager.nickname))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        // Only the first element of the parsed array is read. "succ" means the
                        // bill was accepted, and any other text is shown to the user as the
                        // failure reason.
                        String msg = jsonObject.getString("msg");
                        List<ResultInfoBean> list = JSON.parseArray(msg, ResultInfoBean.class);
                        if (list.get(0).getResult().equals("succ")) {
                            // The progress tip opened by the dialog's positive button is dismissed
                            // on every outcome, including onFail.
                            tipView.dismissProcess();
                            tipView.showSucc("提交成功");
                            audit_flag = true;
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail(list.get(0).getResult());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });

    }

    private void showAuditDialog(){
        //初始化构造器对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //对对话框进行属性的设置
        builder.setTitle("提示");
        builder.setMessage("是否提交此单据？");
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            // The progress tip must be shown before the request starts, since every callback of
            // auditStockOutReceipt dismisses it.
            tipView.showProcess("正在提交");
            auditStockOutReceipt();
        });
        // Cancelling only closes the dialog and sends nothing.
        builder.setNegativeButton("取消", (dialogInterface, i) -> {

        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so no broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(broadcastReceiver);
    }
}
