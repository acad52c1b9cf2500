/*
 * Builds one transfer receipt step by step: parts picked on another screen are saved to the server
 * one row at a time, the receipt is then bound to a shelf scanned from a QR code, and finally it
 * is submitted. list_parts holds the receipt's parts as shown and is handed to the adapter after
 * every change, while d_row_index numbers the saved rows. Buttons are enabled or greyed out as
 * each server call succeeds, which gives the order add parts, bind shelf, submit. A receipt opened
 * with flag "O" or "I" first loads its saved parts through getHistoryTransform. A successful
 * submit sends the AUDIT_BROADCAST broadcast.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.AddTransformPartAdapter;
import com.renrivio.zhonghangcai.net.api.transReceipt.AuditTransReceiptApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.BindTransShelfApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.RemoveTransPartApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.SaveTransReceiptDetailApi;
import com.renrivio.zhonghangcai.net.api.transReceipt.TransReceiptDetailApi;
import com.renrivio.zhonghangcai.netbean.ResultInfoBean;
import com.renrivio.zhonghangcai.netbean.TransformPartBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTransformPartActivity extends BaseActivity {

    /**
     * Receipt number from the intent; it is shown as the title and sent as the bill id in every
     * request.
     */
    private String receipt_no;
    private Button btn_add_transform_part,btn_bind_shelf,btn_audit_transform_receipt;
    private ListView list_add_transform_parts;
    private TextView text_tip_add_transform_part;
    /**
     * Holds the TAG_ID of the last scanned shelf code.
     */
    private String c_store_box_id;
    /**
     * Row number sent with each saved detail; it is raised before each save, and after loading
     * saved parts it is reset to the list size.
     */
    private Integer d_row_index;
    private String c_company_id,c_admin_id,warehouse_out_code;

    private AddTransformPartAdapter addTransformPartAdapter;

    /**
     * The same list object is passed to the adapter, so list positions match row positions in the
     * ListView.
     */
    private final List<TransformPartBean> list_parts = new ArrayList<>();

    /**
     * Action of the broadcast sent after a successful submit, carrying the extra audit_flag set to
     * "true".
     */
    public static final String AUDIT_BROADCAST = "com.renrivio.zhonghangcai.audit_transform.action";
    /**
     * One of "new", "I" or "O", chosen by whoever starts this screen; it picks the setup at the
     * end of onCreate.
     */
    private String receipt_flag;

    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transform_part);

        btn_add_transform_part = findViewById(R.id.btn_add_transform_part);
        btn_bind_shelf = findViewById(R.id.btn_bind_shelf);
        btn_audit_transform_receipt = findViewById(R.id.btn_audit_transform_receipt);
        list_add_transform_parts = findViewById(R.id.list_add_transform_parts);
        TextView titleTextAddReceiptPart = findViewById(R.id.titleText_add_transform_part);
        text_tip_add_transform_part = findViewById(R.id.text_tip_add_transform_part);
        tipView = new TipView(this);

        addTransformPartAdapter = new AddTransformPartAdapter();
        list_add_transform_parts.setAdapter(addTransformPartAdapter);

        // Starts at 0 so the first saved row gets index 1.
        d_row_index = 0;

        receipt_no = getIntent().getStringExtra("receipt_no");
        titleTextAddReceiptPart.setText(receipt_no);
        //领用公司id
        c_company_id = getIntent().getStringExtra("c_company_id");
        //申领人id
        c_admin_id = getIntent().getStringExtra("c_admin_id");
        warehouse_out_code = getIntent().getStringExtra("warehouse_out_code");

        //新建：new 录入问题：I 已提交：O
        receipt_flag = getIntent().getStringExtra("receipt_flag");

        // Opens the part chooser with request code 2, which onActivityResult matches, passing the
        // warehouse code and company on.
        btn_add_transform_part.setOnClickListener(view -> {
            Intent intent = new Intent(AddTransformPartActivity.this, ChooseTransformPartActivity.class);
            intent.putExtra("warehouse_out_code",warehouse_out_code);
            intent.putExtra("c_company_id",c_company_id);//传此材料的换出单位到下一界面
            startActivityForResult(intent,2);
        });

        btn_bind_shelf.setOnClickListener(view -> {
            // Binding needs at least one part in the list; otherwise only a failure tip is shown.
            if(list_parts.size()==0){
                tipView.showFail("未添加转库器材");
            }else{
                // The scan result arrives in a callback, and its handling is moved onto the UI
                // thread because both paths update views.
                ScanRequest scanParams = ScanUtil.getInstance();
                MPScan.startMPaasScanActivity(AddTransformPartActivity.this, scanParams, (scanSuccess, intent) -> {
                    if (!scanSuccess) {
                        return;
                    }
                    runOnUiThread(() -> {
                        if(null == intent || null == intent.getData()) {
                            return;
                        }else{
                            // The scanned text must be a JSON object with a TAG_ID key; non-JSON
                            // text or a missing key throws JSONException and shows the invalid
                            // code tip.
                            String result = intent.getData().toString();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String tag_id = jsonObject.get("TAG_ID").toString();
                                c_store_box_id = tag_id;
                                bind_shelf(c_company_id,receipt_no,tag_id);//更换绑定货位接口
                            } catch (JSONException e) {
                                tipView.showFail("无效二维码");
                                e.printStackTrace();
                            }
                        }
                    });
                });
            }
        });

        // Submitting always goes through a confirmation dialog first.
        btn_audit_transform_receipt.setOnClickListener(view -> showAuditDialog());

        // Tapping a row asks whether to delete the part at that position.
        list_add_transform_parts.setOnItemClickListener((adapterView, view, position, id) -> showCoverDialog(position));

        // "new" keeps the layout's initial button states; "O" locks the screen and shows the saved
        // parts read-only; "I" loads the saved parts and enables the next step from their binding
        // state.
        if(receipt_flag != null && receipt_flag.equals("new")){
            //可以正常点击添加器材并进入下一个界面
        }else if(receipt_flag.equals("O")){
            //已提交单据，无法点击添加按钮
            btn_add_transform_part.setTextColor(Color.BLACK);
            // Locks out adding for a receipt that was already submitted.
            btn_add_transform_part.setEnabled(false);
            btn_add_transform_part.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            btn_audit_transform_receipt.setText("已提交");
            //禁止点击器材，listview 内容为本单据内器材
            list_add_transform_parts.setEnabled(false);

            // Loads the saved parts only for display, since the list is disabled.
            getHistoryTransform(c_company_id,receipt_no);
        }else if(receipt_flag.equals("I")){
            //未提交的录入问题单据，载入已添加的器材
            getHistoryTransform(c_company_id,receipt_no);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 2, from the part chooser, are handled; a cancelled choice
        // adds nothing.
        switch (requestCode){
            case 2:
                if (resultCode == RESULT_OK){
                    // All four values come back as string extras, including the quantity.
                    String transform_part_uuid = data.getStringExtra("transform_part_uuid");
                    String transform_part_no = data.getStringExtra("transform_part_no");
                    String transform_part_sn = data.getStringExtra("transform_part_sn");
                    String transform_part_quantity = data.getStringExtra("transform_part_quantity");
                    // Raised before the save, so successive parts get rows 1, 2, 3 and so on.
                    d_row_index++;
                    TransformPartBean transformPartBean = new TransformPartBean();

                    transformPartBean.setC_part_no(transform_part_no);
                    transformPartBean.setC_sn(transform_part_sn);
                    transformPartBean.setC_uuid(transform_part_uuid);
                    transformPartBean.setTransform_part_quantity(transform_part_quantity);
                    tipView.showProcess("正在添加");
                    // receipt_no is sent as the bill id.
                    saveTransformDetails(c_company_id,c_admin_id,receipt_no,transform_part_uuid,d_row_index.toString(),transform_part_quantity);
                    // The part is added to the list as soon as the save request starts; the server
                    // answer changes only the tip and the buttons.
                    list_parts.add(transformPartBean);
                    // Adding a part means the receipt is not yet bound, so the tip reports the
                    // count as unbound.
                    text_tip_add_transform_part.setText("已添加"+list_parts.size()+"项器材, 暂未绑定货位");
                    btn_add_transform_part.setText("继续添加");
                    addTransformPartAdapter.setList(list_parts);
                    addTransformPartAdapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * listview点击弹窗，确定后从list中删除
     */
    private void showCoverDialog(int current_position){
        AlertDialog.Builder builder = new AlertDialog.Builder(AddTransformPartActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否删除此器材？");
        builder.setPositiveButton("确定", (dialog, which) -> {
            // The position indexes list_parts directly because the adapter shows that same list.
            TransformPartBean transformPartBean = list_parts.get(current_position);
            // The server delete is started and the local row is removed at once, without waiting
            // for the answer.
            deleteTransformDetails(c_company_id,receipt_no,transformPartBean.getC_uuid());
            list_parts.remove(transformPartBean);
            addTransformPartAdapter.setList(list_parts);
            addTransformPartAdapter.notifyDataSetChanged();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.show();
    }

    /**
     * 提交单据确认弹窗
     */
    private void showAuditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddTransformPartActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否提交 " + receipt_no + " 号单据？");
        builder.setPositiveButton("确定", (dialog, which) -> {
            tipView.showProcess("正在提交");
            // The logged-in user's nickname is sent as the submitting user id.
            UserManager userManager = UserManager.getInstance(this);
            auditTransform(c_company_id,receipt_no,userManager.nickname);
        });

        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.show();
    }

    /**
     * 保存单据明细：单据号、器材id、明细行号、器材数量、领料公司
     */
    private void saveTransformDetails(String company,String admin,String bill_id, String material_id, String row_index, String m_Quantity){
        // Saves one detail row; on success bind shelf is enabled and submit is disabled, so a
        // newly added part must be bound before the receipt can be submitted.
        EasyHttp.post(this)
                .api(new SaveTransReceiptDetailApi()
                        .setC_Company_Id(company)
                        .setC_admin_Id(admin)
                        .setC_Bill_Id(bill_id)
                        .setC_uuid(material_id)
                        .setD_row_index(row_index)
                        .setM_Quantity(m_Quantity)
                )
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // flag is compared as the string "true"; a missing flag gives null and
                        // takes the failure branch.
                        if ("true".equals(result.getString("flag"))) {
                            tipView.dismissProcess();
                            tipView.showSucc("添加成功");
                            //添加后启用绑定货位按钮，停用提交按钮
                            btn_bind_shelf.setTextColor(Color.WHITE);
                            btn_bind_shelf.setEnabled(true);
                            btn_bind_shelf.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                            btn_audit_transform_receipt.setTextColor(Color.BLACK);
                            btn_audit_transform_receipt.setEnabled(false);
                            btn_audit_transform_receipt.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("添加失败");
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
     * 删除器材
     */
    private void deleteTransformDetails(String company,String bill_id, String material_id){
        // Only shows a tip with the outcome; the caller has already removed the part from the
        // list.
        EasyHttp.post(this)
                .api(new RemoveTransPartApi()
                    .setC_Company_Id(company)
                    .setC_Bill_Id(bill_id)
                    .setC_uuid(material_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                @Override
                public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                    if ("true".equals(result.getString("flag"))) {
                        tipView.showSucc("删除成功");
                    } else {
                        tipView.showFail("删除失败");
                    }
                }

                @Override
                public void onFail(Exception e) {
                    tipView.showFail(e.getMessage());
                }
            });


    }

    /**
     * 绑定完货位后修改货位绑定情况
     */
    private void bind_shelf(String company,String bill_id,String shelf_id){
        // Binds the whole receipt to the scanned shelf id; on success adding is locked and submit
        // is enabled.
        EasyHttp.post(this)
                .api(new BindTransShelfApi()
                        .setC_company_id(company)
                        .setC_bill_id(bill_id)
                        .setC_store_box_id(shelf_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // Only the string "true" in flag counts as bound. msg is then read as a
                        // list whose first entry's result is shown as the shelf name.
                        if (!"true".equals(result.getString("flag"))) {
                            tipView.showFail("绑定失败");
                            return;
                        }
                        List<ResultInfoBean> resultInfoBeanList = JSON.parseArray(result.getString("msg"),ResultInfoBean.class);
                        tipView.showSucc("绑定成功");
                        text_tip_add_transform_part.setText("已绑定"+list_parts.size()+"项器材到" +
                                resultInfoBeanList.get(0).getResult() + "货位");
                        // Adding is locked once bound, so the bound set can no longer grow.
                        btn_add_transform_part.setTextColor(Color.BLACK);
                        btn_add_transform_part.setEnabled(false);
                        btn_add_transform_part.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                        btn_audit_transform_receipt.setTextColor(Color.WHITE);
                        btn_audit_transform_receipt.setEnabled(true);
                        btn_audit_transform_receipt.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * 提交单据后停用本单据继续添加器材和绑定货位
     */
    private void auditTransform(String company,String bill_id,String user_id){
        // On success every button and the list are locked, the button reads "已提交", and the
        // broadcast is sent.
        EasyHttp.post(this)
                .api(new AuditTransReceiptApi()
                        .setC_Company_Id(company)
                        .setC_Bill_Id(bill_id)
                        .setUser_id(user_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        if ("true".equals(result.getString("flag"))) {
                            tipView.dismissProcess();
                            tipView.showSucc("提交成功");
                            btn_add_transform_part.setTextColor(Color.BLACK);
                            btn_add_transform_part.setEnabled(false);
                            btn_add_transform_part.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                            btn_bind_shelf.setTextColor(Color.BLACK);
                            btn_bind_shelf.setEnabled(false);
                            btn_bind_shelf.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                            btn_audit_transform_receipt.setTextColor(Color.BLACK);
                            btn_audit_transform_receipt.setEnabled(false);
                            btn_audit_transform_receipt.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                            btn_audit_transform_receipt.setText("已提交");
                            // Disabling the list stops rows from being tapped for deletion after
                            // submit.
                            list_add_transform_parts.setEnabled(false);

                            //提交后发送广播
                            Intent intent = new Intent();
                            intent.setAction(AUDIT_BROADCAST);
                            intent.putExtra("audit_flag","true");
                            sendBroadcast(intent);
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("提交失败");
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
     * 载入单据已添加的器材，录入问题单据按绑定货位情况启用后续按钮
     */
    private void getHistoryTransform(String company,String bill_id){
        // Fetches the receipt's saved parts; the tip and the next enabled button depend on whether
        // they are bound to a shelf.
        EasyHttp.post(this)
                .api(new TransReceiptDetailApi()
                .setC_company_id(company)
                .setC_bill_id(bill_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // msg is read as the receipt's saved parts. A receipt whose parts were all
                        // deleted lists none and counts as not bound.
                        List<TransformPartBean> historyPartBeansList = JSON.parseArray(result.getString("msg"),TransformPartBean.class);

                        // Appends to list_parts, so any parts already in the list stay ahead of the
                        // loaded ones.
                        list_parts.addAll(historyPartBeansList);
                        // Continues numbering after the loaded parts: with 3 loaded, the next
                        // added part is sent as row 4.
                        d_row_index = list_parts.size();

                        // Binding is judged only by the first part's store box name; for example,
                        // 2 parts whose first has box name A show "已添加2项器材到A货位".
                        if(!historyPartBeansList.isEmpty() && historyPartBeansList.get(0).getC_store_box_name() != null){
                            text_tip_add_transform_part.setText("已添加"+list_parts.size()+"项器材到" +
                                    historyPartBeansList.get(0).getC_store_box_name() + "货位");
                            // Only "I" enables buttons here; for "O" they stay locked as set in
                            // onCreate.
                            if(receipt_flag.equals("I")){
                                btn_audit_transform_receipt.setTextColor(Color.WHITE);
                                btn_audit_transform_receipt.setEnabled(true);
                                btn_audit_transform_receipt.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                            }
                        }else{
                            text_tip_add_transform_part.setText("已添加"+list_parts.size()
                                    +"项器材, 暂未绑定货位");
                            if(receipt_flag.equals("I")) {
                                btn_bind_shelf.setTextColor(Color.WHITE);
                                btn_bind_shelf.setEnabled(true);
                                btn_bind_shelf.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                            }
                        }

                        addTransformPartAdapter.setList(list_parts);
                        addTransformPartAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
