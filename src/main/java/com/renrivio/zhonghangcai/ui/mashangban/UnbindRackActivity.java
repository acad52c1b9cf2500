/*
 * Unbinds rack or shelf tags that are identified by scanning a QR code. A scan yields a TAG_ID,
 * and getName asks the server what it tags. A shelf code goes straight into shelfIdList. A rack
 * leads to getShelfList, which either takes its single shelf or opens a multi-choice dialog that
 * fills shelfIdList. The submit button then sends one unbind request per collected code, and
 * unbindState switches that same button between submitting and resetting the screen; the scan
 * button stays disabled from a recognised tag until that reset.
 */
package com.renrivio.zhonghangcai.ui.mashangban;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.mashangban.RackShelfNameApi;
import com.renrivio.zhonghangcai.net.api.mashangban.ShelfListApi;
import com.renrivio.zhonghangcai.net.api.mashangban.UnBindRackApi;
import com.renrivio.zhonghangcai.netbean.RackInfoBean;
import com.renrivio.zhonghangcai.netbean.ShelfListBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindRackActivity extends BaseActivity {
    private String tag_id;
    private String type;
    private String rack_name;
    private String shelf_name;
    /**
     * 0 means the submit button sends unbind requests; 1 is set once all of them succeed, and the
     * next click restores the starting buttons and sets it back to 0.
     */
    private int unbindState = 0;
    /**
     * Unbind answers the submit still waits for. The first failure sets it to 0, so the answers
     * after it change nothing.
     */
    private int unbindLeft;
    /**
     * Shelves of the scanned rack, in the order the dialog lists them, so a dialog index maps
     * straight to an entry here.
     */
    private final List<ShelfListBean> rackShelves = new ArrayList<>();
    /**
     * Names of the shelves checked in the dialog, kept beside shelfIdList and used only to build
     * the confirmation text.
     */
    private final ArrayList<String> unbindShelfList = new ArrayList<>();
    /**
     * Codes that the submit button sends, one unbind request each: the scanned tag itself for a
     * shelf, or the rack's shelf codes.
     */
    private final ArrayList<String> shelfIdList = new ArrayList<>();
    private Button btn_unbind_enter;
    private Button btn_unbind_scan;
    private TipView tipView;
    private TextView text_tip;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_rack_old);
        btn_unbind_enter = findViewById(R.id.btn_unbind_enter);
        btn_unbind_scan = findViewById(R.id.btn_unbind_scan);
        text_tip = findViewById(R.id.text_unbind_tip2);
        tipView = new TipView(this);
        btn_unbind_scan.setOnClickListener(v -> {
            MPScan.startMPaasScanActivity(UnbindRackActivity.this, ScanUtil.getInstance(), (scanSuccess, data) -> {
                if (!scanSuccess) {
                    return;
                }
                // Handles the result on the UI thread, where the fail tip and the later button
                // changes must run.
                runOnUiThread(() -> {
                    if (data!=null&&data.getData()!=null) {
                        String result = data.getData().toString();
                        try {
                            // The scanned text must be a JSON object with a TAG_ID key; text that
                            // is not JSON, or has no such key, throws JSONException and shows the
                            // invalid-code tip instead of querying the server.
                            tag_id = new JSONObject(result).get("TAG_ID").toString();
                            getName();
                        } catch (JSONException e) {
                            tipView.showFail("无效二维码");
                            e.printStackTrace();
                        }
                    }
                });
            });
        });
        btn_unbind_enter.setOnClickListener(v -> {
            if (unbindState == 0) {
                tipView.showProcess("正在解绑");
                // Sends one request per collected code. Success shows once every one has
                // succeeded; a failure leaves unbindState at 0, so the next click submits again.
                unbindLeft = shelfIdList.size();
                for (int i=0; i<shelfIdList.size(); i++) {
                    unBindRack(shelfIdList.get(i));
                }
            } else if (unbindState == 1) {
                btn_unbind_scan.setText("开始扫描");
                btn_unbind_scan.setTextColor(Color.WHITE);
                btn_unbind_scan.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                btn_unbind_scan.setEnabled(true);
                btn_unbind_enter.setText("解除绑定");
                btn_unbind_enter.setTextColor(Color.BLACK);
                btn_unbind_enter.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                btn_unbind_enter.setEnabled(false);
                unbindState = 0;
            }
        });
    }

    private void getName() {
        EasyHttp.post(this)
                .api(new RackShelfNameApi().setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // msg holds a JSON array as a string; only its first entry is used, and an
                        // empty array or a type other than R or S leaves the screen unchanged.
                        String msg = result.getString("msg");
                        List<RackInfoBean> rackInfoBeans = JSON.parseArray(msg, RackInfoBean.class);
                        if (rackInfoBeans.size() != 0) {
                            type = rackInfoBeans.get(0).getC_type();
                            // A rack tag does not enable submit here; getShelfList decides which
                            // shelf codes to collect first.
                            if (type.equals("R")) {
                                rack_name = rackInfoBeans.get(0).getC_rack_Name();
                                btn_unbind_scan.setText("货架 " + rack_name);
                                btn_unbind_scan.setEnabled(false);
                                btn_unbind_scan.setTextColor(Color.BLACK);
                                btn_unbind_scan.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                                getShelfList();
                            } else if (type.equals("S")) {
                                shelf_name = rackInfoBeans.get(0).getC_Shelf_Name();
                                btn_unbind_scan.setEnabled(false);
                                btn_unbind_scan.setTextColor(Color.BLACK);
                                btn_unbind_scan.setBackground(getResources().getDrawable(R.drawable.border_button_gray));
                                btn_unbind_scan.setText("货位 " + shelf_name);
                                btn_unbind_enter.setTextColor(Color.WHITE);
                                btn_unbind_enter.setEnabled(true);
                                btn_unbind_enter.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                                shelfIdList.clear();
                                // For a shelf, the scanned tag id itself is the code to unbind,
                                // replacing anything collected before.
                                shelfIdList.add(tag_id);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    private void getShelfList() {
        EasyHttp.post(this)
                .api(new ShelfListApi().setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        String msg = result.getString("msg");
                        List<ShelfListBean>shelfListBeans = JSON.parseArray(msg,ShelfListBean.class);
                        // Several shelves: earlier selections are cleared before the dialog opens,
                        // so only codes checked in this dialog are submitted, and submit is
                        // enabled only by the dialog's confirm button.
                        if (shelfListBeans.size() > 1) {
                            rackShelves.clear();
                            rackShelves.addAll(shelfListBeans);
                            shelfIdList.clear();
                            unbindShelfList.clear();
                            showMultipleAlertDialog();
                        } else if (shelfListBeans.size() == 1) {
                            btn_unbind_scan.setText("货位 " + shelfListBeans.get(0).getC_Shelf_Name());
                            shelfIdList.clear();
                            shelfIdList.add(shelfListBeans.get(0).getC_Shelf_Code());
                            btn_unbind_enter.setTextColor(Color.WHITE);
                            btn_unbind_enter.setEnabled(true);
                            btn_unbind_enter.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
                        } else {
                            tipView.showFail("货位为空");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * The parameter shadows the field tag_id, so each request carries the code passed in, not the
     * last scanned tag.
     */
    private void unBindRack(String tag_id) {
        EasyHttp.post(this)
                .api(new UnBindRackApi().setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // A reply whose flag is not "true" goes through the same failure path as a
                        // network error.
                        if (!"true".equals(result.getString("flag"))) {
                            onFail(new Exception("解绑失败"));
                        } else if (--unbindLeft == 0) {
                            tipView.dismissProcess();
                            tipView.showSucc("解绑成功");
                            btn_unbind_enter.setText("解绑成功，点击继续解绑");
                            unbindState = 1;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the first failure dismisses the progress tip and shows its message.
                        if (unbindLeft > 0) {
                            unbindLeft = 0;
                            tipView.dismissProcess();
                            tipView.showFail(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows a multi-choice list built from rackShelves with nothing pre-checked. The
     * callback's index points into that list, so the list must not change while the dialog is
     * open.
     */
    private void showMultipleAlertDialog() {
        Toast.makeText(this, "请选择货位", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[rackShelves.size()];
        builder.setTitle("请选择货位");
        for (int i=0; i<rackShelves.size(); i++) {
            items[i] = rackShelves.get(i).getC_Shelf_Name();
        }
        // which is the row index in items, and therefore in rackShelves. Checking appends the
        // shelf's name and code; unchecking removes the first equal name and the first equal code.
        builder.setMultiChoiceItems(items, null, (dialog, which, isChecked) -> {
            if (isChecked) {
                unbindShelfList.add(rackShelves.get(which).getC_Shelf_Name());
                shelfIdList.add(rackShelves.get(which).getC_Shelf_Code());
                Toast.makeText(UnbindRackActivity.this, "已选择" + rackShelves.get(which).getC_Shelf_Name(), Toast.LENGTH_SHORT).show();
            } else {
                unbindShelfList.remove(rackShelves.get(which).getC_Shelf_Name());
                shelfIdList.remove(rackShelves.get(which).getC_Shelf_Code());
                Toast.makeText(UnbindRackActivity.this, "已取消选择" + rackShelves.get(which).getC_Shelf_Name(), Toast.LENGTH_SHORT).show();
            }
        });
        // Confirming with at least one shelf checked lists them one per line in text_tip and
        // enables submit; with none checked it shows a fail tip. Either way the dialog closes.
        builder.setPositiveButton("确定", (dialog, which) -> {
            if(unbindShelfList.size() != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0; i<unbindShelfList.size(); i++) {
                    stringBuilder.append("已选择货位： ").append(unbindShelfList.get(i)).append("\n");
                }
                text_tip.setText(stringBuilder.toString());
                btn_unbind_enter.setTextColor(Color.WHITE);
                btn_unbind_enter.setEnabled(true);
                btn_unbind_enter.setBackground(getResources().getDrawable(R.drawable.border_button_solid));
            } else {
                tipView.showFail("请选择货位");
            }
            alertDialog.dismiss();
        });
        // Cancel only closes the dialog; names and codes checked so far stay in the lists, and
        // submit keeps its current state.
        builder.setNegativeButton("取消", (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
}
