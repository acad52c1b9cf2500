/*
 * Lets the user pair a rack tag with a shelf-position tag. Each tag comes from a scanned QR code,
 * and the first one can instead come from a typed shelf name. Each scan is looked up with
 * RackShelfNameApi. The result labels and locks its button, then unlocks the next step, so the
 * three buttons must be used in order. The ids, types and names are kept in fields that later
 * callbacks read, and BindRackApi sends the two ids. The static btn_flag decides whether the third
 * button binds or resets the form.
 */
package com.renrivio.zhonghangcai.ui.mashangban;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.GetTagIdApi;
import com.renrivio.zhonghangcai.net.api.mashangban.BindRackApi;
import com.renrivio.zhonghangcai.net.api.mashangban.RackShelfNameApi;
import com.renrivio.zhonghangcai.netbean.RackInfoBean;
import com.renrivio.zhonghangcai.netbean.ResultInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for pairing a rack with a shelf position. The first two buttons take one QR code each,
 * and the third button binds the pair, then after a successful bind resets the form.
 */
public class BindRackActivity extends BaseActivity{

    /**
     * btn_bind_scan_1 takes the first tag, btn_bind_scan_2 the second, and btn_bind_scan_3 binds
     * or resets depending on btn_flag.
     */
    private Button btn_bind_scan_1,btn_bind_scan_2,btn_bind_scan_3;
    private TipView tipView;
    /**
     * The type fields hold the C_type of each looked-up tag, which the code compares with "R"
     * (rack) and "S" (shelf). Only one rack_name and one shelf_name exist, so whichever scan had
     * that type fills it.
     */
    private String tag_id_1,tag_id_2,type_1,type_2,rack_name,shelf_name,bind_rack_name;
    /**
     * 0 means the third button calls bindRack(), and 1 means it calls restore(). Being static, the
     * value is shared by every instance of this screen, which is why onDestroy resets it through
     * restore().
     */
    private static int btn_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_rack_old);

        btn_bind_scan_1 = findViewById(R.id.btn_bind_scan_1);
        btn_bind_scan_2 = findViewById(R.id.btn_bind_scan_2);
        btn_bind_scan_3 = findViewById(R.id.btn_bind_scan_3);
        Button btn_bind_input_shelf_name = findViewById(R.id.btn_bind_input_shelf_name);
        // Shows the progress, success and failure tips for every request on this screen.
        tipView = new TipView(this);

        btn_bind_scan_1.setOnClickListener(v -> {
            // Work is posted with runOnUiThread because it writes fields and changes views. If the
            // result or its data is null, nothing happens and no tip is shown.
            MPScan.startMPaasScanActivity(this, ScanUtil.getInstance(), (scanSuccess, data) -> {
                if (scanSuccess) {
                    runOnUiThread(() -> {
                        if(data!=null&&data.getData()!=null) {
                            String result = data.getData().toString();
                            try {
                                // The QR text must be a JSON object with a TAG_ID key, for example
                                // {"TAG_ID":"1001"}. Plain text or a missing key throws
                                // JSONException and shows the invalid-code tip.
                                JSONObject jsonObject = new JSONObject(result);
                                // tag_id_1 is stored before the lookup, so it keeps this value
                                // even if the lookup then fails.
                                tag_id_1 = jsonObject.get("TAG_ID").toString();
                                getFirstScanInfo(tag_id_1);
                            } catch (JSONException e) {
                                tipView.showFail("无效二维码");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        });

        btn_bind_scan_2.setOnClickListener(v -> {
            MPScan.startMPaasScanActivity(this, ScanUtil.getInstance(), (scanSuccess, data) -> {
                if (scanSuccess) {
                    runOnUiThread(() -> {
                        if(data!=null&&data.getData()!=null) {
                            String result = data.getData().toString();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // tag_id_2 is likewise stored before the lookup and before the
                                // type check in getSecondScanInfo.
                                tag_id_2 = jsonObject.get("TAG_ID").toString();
                                getSecondScanInfo(tag_id_2);
                            } catch (JSONException e) {
                                tipView.showFail("无效二维码");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        });

        btn_bind_scan_3.setOnClickListener(v -> {
            // A value other than 0 or 1 would make this button do nothing.
            if(btn_flag == 0){
                bindRack();
            }else if(btn_flag == 1){
                restore();
            }
        });

        // This is an alternative to the first scan; getTagIdByShelfName fills the same first-slot
        // fields.
        btn_bind_input_shelf_name.setOnClickListener(v -> showInputDialog());
    }

    /**
     * 查询第一个二维码的标签信息
     * @param tag_id 标签ID
     */
    private void getFirstScanInfo(String tag_id){
        // The progress tip is dismissed in each success branch and in onFail, so every path closes
        // it.
        tipView.showProcess("正在加载");
        EasyHttp.post(this)
                .api(new RackShelfNameApi().setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // The response's "msg" field is itself a JSON array string. Only its first
                        // RackInfoBean is used.
                        List<RackInfoBean> list = JSON.parseArray(result.getString("msg"), RackInfoBean.class);
                        // If the list is empty, only the wait dialog closes and the second scan
                        // stays disabled.
                        if(list.size() != 0){
                            // The type chooses which name is shown. A type other than "R" or "S"
                            // leaves button 1 unlabeled and enabled, but the second scan is still
                            // unlocked below.
                            type_1 = list.get(0).getC_type();
                            if(type_1.equals("R")){
                                // 货架二维码，type 为 R
                                rack_name = list.get(0).getC_rack_Name();
                                btn_bind_scan_1.setText("货架："+rack_name);
                                btn_bind_scan_1.setEnabled(false);
                                btn_bind_scan_1.setTextColor(Color.BLACK);
                                // Greying and disabling the button stops a rescan from overwriting
                                // tag_id_1 after the second step is open.
                                btn_bind_scan_1.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                            }else if(type_1.equals("S")){
                                // 货位二维码，type 为 S
                                shelf_name = list.get(0).getC_Shelf_Name();
                                btn_bind_scan_1.setText("货位："+shelf_name);
                                btn_bind_scan_1.setEnabled(false);
                                btn_bind_scan_1.setTextColor(Color.BLACK);
                                btn_bind_scan_1.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                                // 如果货位已被货架绑定，提示是否覆盖
                                if(!list.get(0).getC_rack().equals("")){
                                    bind_rack_name = list.get(0).getC_rack();
                                    showCoverDialog();
                                }

                            }
                            tipView.dismissProcess();
                            // The second scan is unlocked only after a non-empty lookup result.
                            btn_bind_scan_2.setEnabled(true);
                            btn_bind_scan_2.setTextColor(Color.WHITE);
                            btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                        }else{
                            tipView.dismissProcess();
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
     * Mirrors getFirstScanInfo for the second tag, but it rejects a tag of the same type as the
     * first one. On success it unlocks the bind button instead of a scan button.
     */
    private void getSecondScanInfo(String tag_id){
        tipView.showProcess("正在加载");
        EasyHttp.post(this)
                .api(new RackShelfNameApi().setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        List<RackInfoBean> list = JSON.parseArray(result.getString("msg"), RackInfoBean.class);
                        if(list.size() != 0){
                            type_2 = list.get(0).getC_type();
                            // Two racks or two shelves cannot be paired. For example, type_1 "R"
                            // and type_2 "R" show the duplicate-type tip, leave the bind button
                            // disabled and keep button 2 open for another scan.
                            if(type_2.equals(type_1)){
                                tipView.dismissProcess();
                                tipView.showFail("类型重复");
                            }else{
                                // The bind button is unlocked before the type is checked for "R"
                                // or "S", so any differing type enables it.
                                btn_bind_scan_3.setTextColor(Color.WHITE);
                                btn_bind_scan_3.setEnabled(true);
                                btn_bind_scan_3.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                                if(type_2.equals("R")){
                                    // 货架二维码，type 为 R
                                    rack_name = list.get(0).getC_rack_Name();
                                    btn_bind_scan_2.setText("货架："+rack_name);
                                    btn_bind_scan_2.setEnabled(false);
                                    btn_bind_scan_2.setTextColor(Color.BLACK);
                                    btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                                }else if(type_2.equals("S")){
                                    // 货位二维码，type 为 S
                                    shelf_name = list.get(0).getC_Shelf_Name();
                                    btn_bind_scan_2.setText("货位："+shelf_name);
                                    btn_bind_scan_2.setEnabled(false);
                                    btn_bind_scan_2.setTextColor(Color.BLACK);
                                    btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                                    // 如果货位已被货架绑定，提示是否覆盖
                                    if(!list.get(0).getC_rack().equals("")) {
                                        bind_rack_name = list.get(0).getC_rack();
                                        showCoverDialog();
                                    }
                                }
                                tipView.dismissProcess();
                            }
                        }else{
                            tipView.dismissProcess();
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
     * Sends both ids in scan order, whatever their types. Unlike the lookups, this request shows
     * no progress tip.
     */
    private void bindRack(){
        EasyHttp.post(this)
                .api(new BindRackApi().setTag_id_1(tag_id_1).setTag_id_2(tag_id_2))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // Success requires the "flag" field to be the string "true". Calling
                        // equals on the literal also covers a missing flag, which counts as
                        // failure.
                        if("true".equals(result.getString("flag"))){
                            tipView.showSucc("绑定成功");
                            btn_bind_scan_3.setText("绑定成功，点击继续绑定");
                            // 标志置为 1，再次点击 btn_bind_scan_3 时调用 restore() 重置；失败时再次点击重新绑定
                            btn_flag = 1;
                        }else {
                            tipView.showFail("绑定失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * Fills the first slot from a typed shelf name instead of a scan. It takes the tag id from the
     * first result and sets type_1 to "S" directly, so the second scan must then return a
     * different type, such as a rack.
     */
    private void getTagIdByShelfName(final String c_shelf_name){
        EasyHttp.post(this)
                .api(new GetTagIdApi().setC_shelf_name(c_shelf_name))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        List<ResultInfoBean> list = JSON.parseArray(result.getString("msg"), ResultInfoBean.class);
                        // A missing or empty result shows the no-result tip and leaves the form
                        // unchanged.
                        if(list == null || list.size() == 0){
                            tipView.showFail("没有查询到结果");
                            return;
                        }
                        tag_id_1 = list.get(0).getResult();
                        // S 代表是货位的标签 ， R 代表是货架的标签
                        type_1 = "S";
                        shelf_name = c_shelf_name;
                        btn_bind_scan_1.setText("货位："+shelf_name);
                        btn_bind_scan_1.setEnabled(false);
                        btn_bind_scan_1.setTextColor(Color.BLACK);
                        btn_bind_scan_1.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                        btn_bind_scan_2.setEnabled(true);
                        btn_bind_scan_2.setTextColor(Color.WHITE);
                        btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_solid));

                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * The confirm button has no listener, so confirming just closes the dialog and keeps the flow
     * going. Cancel disables buttons 2 and 3, so this pair cannot be bound.
     */
    private void showCoverDialog(){
        AUNoticeDialog coveredDialog = new AUNoticeDialog(this, "提示", "此货位已经和"+bind_rack_name+"货架绑定，请确认是否覆盖？", "确认", "取消", true);
        coveredDialog.setNegativeListener(() -> {
            btn_bind_scan_2.setEnabled(false);
            btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
            btn_bind_scan_3.setEnabled(false);
            btn_bind_scan_3.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
        });
        coveredDialog.show();
    }

    /**
     * The dialog layout is inflated without a parent because AlertDialog attaches it itself.
     */
    private void showInputDialog(){
        View diagLayout= LayoutInflater.from(this).inflate(R.layout.dialog_edittext_input_shelf_name,null);
        final EditText edit_input_shelf_name = diagLayout.findViewById(R.id.edit_input_shelf_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(diagLayout);
        builder.setPositiveButton("确定",(dialog, which) -> {
            // Empty input is ignored without a message, and no request is sent.
            if(edit_input_shelf_name.getText() != null){
                if(edit_input_shelf_name.getText().length() > 0){
                    getTagIdByShelfName(edit_input_shelf_name.getText().toString());
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the form to its starting state, where only the first scan button is active and the
     * third button binds again. bind_rack_name is not cleared here; it is set again before each
     * use.
     */
    private void restore(){
        btn_bind_scan_1.setText("扫描第一个二维码");
        btn_bind_scan_2.setText("扫描第二个二维码");
        btn_bind_scan_3.setText("确认绑定");
        btn_bind_scan_1.setTextColor(Color.WHITE);
        btn_bind_scan_2.setTextColor(Color.BLACK);
        btn_bind_scan_3.setTextColor(Color.BLACK);
        btn_bind_scan_1.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
        btn_bind_scan_2.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
        btn_bind_scan_3.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
        btn_bind_scan_1.setEnabled(true);
        btn_bind_scan_2.setEnabled(false);
        btn_bind_scan_3.setEnabled(false);
        btn_flag = 0 ;
        tag_id_1 = "";
        tag_id_2 = "";
        rack_name = "";
        shelf_name = "";
        type_1 = "";
        type_2 = "";
    }

    @Override
    protected void onDestroy() {
        // Resetting here puts the static btn_flag back to 0, so the next time this screen opens it
        // starts in bind mode.
        restore();
        super.onDestroy();
    }
}
