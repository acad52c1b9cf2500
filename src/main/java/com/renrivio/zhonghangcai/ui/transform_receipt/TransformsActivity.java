/*
 * Lets the user pick a source and a target warehouse and save a transfer receipt header for them.
 * Both picks are kept in one preferences file, so they come back when the screen reopens. The save
 * button is enabled only when the two warehouse codes differ. A save posts the header through
 * EasyHttp and then opens AddTransformPartActivity with the receipt number. receipt_no starts as
 * "new" and takes the server's number after the first accepted save. A broadcast on the audit
 * action locks all three buttons.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.transReceipt.SaveTransReceiptTitleApi;
import com.renrivio.zhonghangcai.netbean.ResultInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.List;

public class TransformsActivity extends BaseActivity {

    private Button btn_choose_warehouse_out, btn_choose_warehouse_in, btn_transform_enter_1;
    private TextView text_transform_titleText;

    private SharedPreferences mSharedPreferences;

    /**
     * Null until picked or restored. The codes are sent as the outgoing and incoming store ids.
     */
    private String warehouse_out_name, warehouse_out_code, warehouse_in_name, warehouse_in_code;

    /**
     * "new" means no header is saved yet. After that it holds the server's number, and every save
     * sends it.
     */
    private String receipt_no;

    /**
     * Taken from the launching intent's extras. They are null if the extra is absent.
     */
    private String c_company_id;
    private String c_admin_id;
    /**
     * The current user's nickname, sent as the input id.
     */
    private String user_name;

    private TipView tipView;

    /**
     * Name of the preferences file that holds both warehouse picks, not only the outgoing one.
     */
    private final static String WAREHOUSE_OUT = "warehouse_out";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transforms);
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.renrivio.zhonghangcai.audit_transform.action");
        registerReceiver(broadcastReceiver, intentFilter);

        // A null default marks a side that was never chosen.
        mSharedPreferences = getSharedPreferences(WAREHOUSE_OUT, MODE_PRIVATE);
        warehouse_out_name = mSharedPreferences.getString("warehouse_out_name", null);
        warehouse_out_code = mSharedPreferences.getString("warehouse_out_code", null);
        warehouse_in_name = mSharedPreferences.getString("warehouse_in_name", null);
        warehouse_in_code = mSharedPreferences.getString("warehouse_in_code", null);
        btn_choose_warehouse_out = findViewById(R.id.btn_choose_warehouse_out);
        btn_choose_warehouse_in = findViewById(R.id.btn_choose_warehouse_in);
        btn_transform_enter_1 = findViewById(R.id.btn_transform_enter_1);
        text_transform_titleText = findViewById(R.id.text_transform_titleText);
        // A fresh screen always starts unsaved, even when warehouses were restored.
        receipt_no = "new";

        tipView = new TipView(this);

        c_company_id = getIntent().getStringExtra("c_company_id");
        c_admin_id = getIntent().getStringExtra("c_admin_id");
        // The stored name is shown only when its code was stored too.
        if (warehouse_out_code != null && warehouse_out_name != null) {
            btn_choose_warehouse_out.setText(warehouse_out_name);
        }
        if (warehouse_in_code != null && warehouse_in_name != null) {
            btn_choose_warehouse_in.setText(warehouse_in_name);
        }
        // Enables saving when two different warehouse codes were restored from preferences.
        if (warehouse_in_code != null && warehouse_out_code != null && !warehouse_in_code.equals(warehouse_out_code)) {
            btn_transform_enter_1.setTextColor(Color.WHITE);
            btn_transform_enter_1.setEnabled(true);
            btn_transform_enter_1.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
        }


        user_name = UserManager.getInstance(this).nickname;

        // Request codes 1 and 2 tell onActivityResult which side the chosen warehouse fills.
        btn_choose_warehouse_out.setOnClickListener(view -> {
            startActivityForResult(new Intent(TransformsActivity.this, ChooseWarehouseActivity.class), 1);
        });
        btn_choose_warehouse_in.setOnClickListener(view -> {
            startActivityForResult(new Intent(TransformsActivity.this, ChooseWarehouseActivity.class), 2);
        });
        // The progress tip is dismissed in both onSucceed and onFail.
        btn_transform_enter_1.setOnClickListener(view -> {
            tipView.showProcess("正在保存");
            saveTransformTitle();
        });

    }

    /**
     * Stores the returned warehouse in the fields and in preferences, updates the button label,
     * then re-checks the pair. On a result other than RESULT_OK nothing is read from data and no
     * state changes. For example, out "A" and in "A" shows the failure and greys the button out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor is only written inside the RESULT_OK branches.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (requestCode == 1) { //从源仓库进入
            if (resultCode == RESULT_OK) {
                warehouse_out_name = data.getStringExtra("warehouse_name"); //从ChooseWarehouseActivity中获得仓库信息
                warehouse_out_code = data.getStringExtra("warehouse_code");
                editor.putString("warehouse_out_name", warehouse_out_name);
                editor.putString("warehouse_out_code", warehouse_out_code);
                editor.apply();
                btn_choose_warehouse_out.setText(warehouse_out_name);
            }
        } else if (requestCode == 2) {  //从目标仓库进入
            if (resultCode == RESULT_OK) {
                warehouse_in_name = data.getStringExtra("warehouse_name");
                warehouse_in_code = data.getStringExtra("warehouse_code");
                editor.putString("warehouse_in_name", warehouse_in_name);
                editor.putString("warehouse_in_code", warehouse_in_code);
                editor.commit();
                btn_choose_warehouse_in.setText(warehouse_in_name);
            }
        }
        // Either pick may come second, so each one checks the pair once both are chosen. Two
        // equal warehouses show a failure and disable saving.
        if (resultCode == RESULT_OK && warehouse_in_code != null && warehouse_out_code != null) {
            if (warehouse_in_code.equals(warehouse_out_code)) { //检测两个仓库是否重复
                tipView.showFail("所选仓库与转出库重复");
                btn_transform_enter_1.setTextColor(Color.BLACK);
                btn_transform_enter_1.setEnabled(false);
                btn_transform_enter_1.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            } else {
                btn_transform_enter_1.setTextColor(Color.WHITE);
                btn_transform_enter_1.setEnabled(true);
                btn_transform_enter_1.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
            }
        }
    }

    /**
     * Reads nothing from the intent. Any broadcast with the audit action relabels the save button
     * and disables all three buttons for the rest of this activity's life.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btn_transform_enter_1.setText("已提交，不可操作");
            btn_choose_warehouse_out.setTextColor(Color.BLACK);
            btn_choose_warehouse_out.setEnabled(false);
            btn_choose_warehouse_out.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            btn_choose_warehouse_in.setTextColor(Color.BLACK);
            btn_choose_warehouse_in.setEnabled(false);
            btn_choose_warehouse_in.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            btn_transform_enter_1.setTextColor(Color.BLACK);
            btn_transform_enter_1.setEnabled(false);
            btn_transform_enter_1.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
        }
    };

    /**
     * Sends the header with status "I", business model "U", an empty note and the current
     * receipt_no. The response's "msg" field is a JSON array of ResultInfoBean, and only its first
     * entry is read.
     */
    private void saveTransformTitle() {
        EasyHttp.post(this).api(new SaveTransReceiptTitleApi().setC_admin_Id(c_admin_id)
                .setC_Company_Id(c_company_id).setReceipt_no(receipt_no)
                .setC_Input_Id(user_name).setC_Status("I")
                .setC_store_id_out(warehouse_out_code).setC_store_id_in(warehouse_in_code).setC_Note("")
                .setC_business_model("U")).request(new OnHttpListener<JSONObject>() {

            @Override
            public void onSucceed(JSONObject result) {
                // Element 0 is read below, so the msg array must hold at least one entry.
                List<ResultInfoBean> resultInfoBeanList = JSON.parseArray(result.getString("msg"), ResultInfoBean.class);
                tipView.dismissProcess();
                // Only a result containing "ST" is taken as the receipt number. Otherwise
                // receipt_no keeps its earlier value, and the part screen still opens once a
                // number was given; before that the result is the server's refusal.
                if (resultInfoBeanList.get(0).getResult().contains("ST")) {
                    // For example, a first save whose result contains "ST" stores that number and
                    // shows it in the title. A later save whose result lacks "ST" keeps the stored
                    // number and still reports success.
                    receipt_no = resultInfoBeanList.get(0).getResult();
                    text_transform_titleText.setText(receipt_no);
                } else if ("new".equals(receipt_no)) {
                    tipView.showFail(resultInfoBeanList.get(0).getResult());
                    return;
                }
                tipView.showSucc("保存成功");
                Intent intent = new Intent(TransformsActivity.this, AddTransformPartActivity.class);
                // receipt_flag is always "new" from here. The source warehouse code and the
                // current receipt number go along with it.
                intent.putExtra("receipt_flag", "new");
                intent.putExtra("c_company_id", c_company_id);
                intent.putExtra("c_admin_id", c_admin_id);
                intent.putExtra("warehouse_out_code", warehouse_out_code);
                intent.putExtra("receipt_no", receipt_no);
                startActivity(intent);
            }

            @Override
            public void onFail(Exception e) {
                tipView.dismissProcess();
                tipView.showFail(e.getMessage());
            }

        });
    }


    /**
     * Balances registerReceiver in onCreate so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
