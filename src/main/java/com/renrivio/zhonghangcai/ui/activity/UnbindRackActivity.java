/*
 * Lets the user scan a QR code, look up its TAG_ID as a rack or a single shelf, and release
 * shelves by sending one unbind request per shelf ID. The scan result goes to getRackShelfName. A
 * rack then goes through getShelfList and, if it has several shelves, through the multi-choice
 * dialog; a shelf is taken as it is. Each path fills shelfIdList, which the unbind button reads.
 * The unbinding counter and unbindState decide when success is shown and when the next tap resets
 * the screen for another scan.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.RackShelfNameApi;
import com.renrivio.zhonghangcai.http.api.ShelfListApi;
import com.renrivio.zhonghangcai.http.api.UnBindRackApi;
import com.renrivio.zhonghangcai.netbean.RackInfoBean;
import com.renrivio.zhonghangcai.netbean.ShelfListBean;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.ScanUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑 Activity
 */
public final class UnbindRackActivity extends BaseActivity { // 解绑 Activity，继承自 BaseActivity

    private Button scanButton; // 扫描按钮
    private Button unbindButton; // 解绑按钮
    private TextView text_tip; // 提示文本
    private TipDialog.Builder dialog; // 提示对话框构建器
    /**
     * 0 means the next tap on the unbind button sends the requests; 1, set only after every
     * request has succeeded, means the tap resets the screen instead.
     */
    private int unbindState = 0; // 标志位，用于区分解绑和继续解绑状态
    /**
     * Unbind requests not yet answered with success; the last success shows the result.
     */
    private int unbinding;
    private String type; // 扫描对象类型（货架或货位）
    /**
     * Holds the rack's shelf rows in the same order as the dialog items, so a dialog index maps
     * straight to a row here.
     */
    private final List<ShelfListBean> rackShelves = new ArrayList<>(); // 货架下货位列表
    /**
     * Names of the checked shelves, used only to build the tip text after the dialog is confirmed.
     */
    private final ArrayList<String> unbindShelfList = new ArrayList<>(); // 待解绑的货位列表
    /**
     * IDs that the unbind button sends: the scanned shelf uuid, the code of a rack's only shelf,
     * or the codes checked in the dialog.
     */
    private final ArrayList<String> shelfIdList = new ArrayList<>(); // 货位 ID 列表
    private AlertDialog alertDialog; // 多选对话框

    @Override
    protected int getLayoutId() { // 获取布局 ID
        return R.layout.activity_unbind_rack; // 返回解绑 Activity 对应的布局 ID
    }

    @Override
    protected void initView() { // 初始化视图
        scanButton = findViewById(R.id.btn_scan); // 查找扫描按钮
        unbindButton = findViewById(R.id.btn_unbind); // 查找解绑按钮
        text_tip = findViewById(R.id.text_unbind_tip2); // 查找提示文本
        dialog = new TipDialog.Builder(this); // 创建提示对话框构建器
        // The base class routes clicks on both buttons to onClick below.
        setOnClickListener(R.id.btn_scan, R.id.btn_unbind); // 设置按钮点击监听器
    }

    @Override
    public void onClick(View view) { // 按钮点击事件
        int viewId = view.getId(); // 获取点击的 View 的 ID
        if (viewId == R.id.btn_scan) { // 点击扫描按钮
            MPScan.startMPaasScanActivity(this, ScanUtil.getInstance(), (success, data) -> { // 启动扫描 Activity
                if (!success) { // 扫描未成功
                    return;
                }
                // The scan callback is not assumed to run on the main thread, so the view and
                // dialog updates are posted to it.
                runOnUiThread(() -> { // 在 UI 线程中执行
                    if (data != null && data.getData() != null) { // 获取到扫描数据
                        String tagData = data.getData().toString(); // 获取扫描数据
                        try {
                            // The QR payload must be a JSON object with a TAG_ID string; plain
                            // text or a missing key throws JSONException and shows the
                            // invalid-code error. A null result does nothing.
                            JSONObject json = new JSONObject(tagData);
                            String rackUuid = json.getString("TAG_ID");
                            getRackShelfName(rackUuid);
                        } catch (JSONException e) {
                            dialog.showError("无效二维码");
                        }
                    }
                });
            });
        } else if (viewId == R.id.btn_unbind) { // 点击解绑按钮
            if (unbindState == 0) { // 执行解绑
                dialog.showLoading("正在解绑");
                // Set to the number of IDs before any request is sent, so each success can count
                // down. For example, with three shelves the counter starts at 3, and only the
                // third success brings it to 0.
                unbinding = shelfIdList.size();
                for (int index = 0; index < shelfIdList.size(); index++) {
                    unBindRack(shelfIdList.get(index));
                }
            }
            else if (unbindState == 1) { // 恢复初始状态，继续解绑
                // Restores the scan button and disables unbind until a new scan supplies IDs
                // again.
                scanButton.setText("开始扫描");
                scanButton.setEnabled(true);
                unbindButton.setText("解除绑定");
                unbindButton.setEnabled(false);
                unbindState = 0;
            }
        }
    }


    // 获取货架或货位名称
    private void getRackShelfName(String uuid) {
        EasyHttp.post(this) // 创建 POST 请求
                .api(new RackShelfNameApi() // 设置 API
                        .setUuid(uuid))
                .request(new OnHttpListener<String>() { // 设置请求监听器
                    @Override
                    public void onHttpSuccess(String result) {
                        List<RackInfoBean> list = JsonParseUtil.parseRackInfoBeanArray(result); // 解析 JSON 数据
                        // An empty result or a type other than "R" or "S" leaves the screen
                        // unchanged.
                        if (list.size() != 0) { // 列表不为空
                            type = (list.get(0).getType()); // 获取类型
                            if (type.equals("R")) { // 类型为货架
                                String rackName = "货架-" + list.get(0).getRackName(); // 获取货架名称
                                scanButton.setText(rackName); // 设置按钮文本为货架名称
                                // Scanning stays disabled from here on and is enabled again only
                                // by the reset branch in onClick.
                                scanButton.setEnabled(false); // 禁用扫描按钮
                                getShelfList(uuid); // 获取货位列表
                            }
                            else if (type.equals("S")) { // 类型为货位
                                String shelfName = "货位-" + list.get(0).getShelfName(); // 获取货位名称
                                scanButton.setText(shelfName); // 设置按钮文本为货位名称
                                scanButton.setEnabled(false); // 禁用扫描按钮
                                unbindButton.setEnabled(true); // 启用解绑按钮
                                // For a single shelf, the scanned uuid itself is the ID sent to
                                // unbind; for a rack, the shelf codes from the list are sent
                                // instead.
                                shelfIdList.clear(); // 清空货位 ID 列表
                                shelfIdList.add(uuid); // 添加当前货位 ID
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) { // 请求失败回调
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    // 获取货架下所有货位列表
    private void getShelfList(String uuid) {
        EasyHttp.post(this) // 创建 POST 请求
                .api(new ShelfListApi() // 设置 API
                        .setUuid(uuid))
                .request(new OnHttpListener<String>() { // 设置请求监听器
                    @Override
                    public void onHttpSuccess(String result) {
                        List<ShelfListBean> list = JsonParseUtil.parseShelfListBeanArray(result); // 解析 JSON 数据
                        // With several shelves the user must choose, so both selection lists are
                        // emptied first; this way choices from an earlier rack do not carry over.
                        // The unbind button is enabled later, when the dialog is confirmed.
                        if (list.size() > 1) { // 大于一个货位
                            rackShelves.clear(); // 清空列表
                            rackShelves.addAll(list); // 添加货位信息
                            shelfIdList.clear(); // 清空货位 ID 列表
                            unbindShelfList.clear(); // 清空已选货位列表
                            showMultipleAlertDialog(); // 显示多选对话框
                        }
                        else if (list.size() == 1) { // 只有一个货位
                            String shelfName = "货位-" + list.get(0).getShelfName(); // 获取货位名称
                            unbindButton.setText(shelfName); // 设置解绑按钮文本为货位名称
                            unbindButton.setEnabled(true);// 启用解绑按钮
                            shelfIdList.clear(); // 清空货位 ID 列表
                            // The shelf code, not the name, is what the unbind request receives.
                            shelfIdList.add(list.get(0).getShelfCode()); // 添加货位 ID
                        }
                        else {
                            // With no shelves, the unbind button is not enabled.
                            dialog.showWarning("货位为空");
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) { // 请求失败回调
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    // 解绑货位
    private void unBindRack(String uuid) {
        // Success shows once every request has succeeded; a failure shows why and keeps the screen,
        // so unbind can be tapped again.
        EasyHttp.post(this) // 创建 POST 请求
                .api(new UnBindRackApi()
                        .setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The pre-decrement and the test happen together, so the success message
                        // appears once, on the request that brings the count to 0.
                        if (--unbinding == 0) {
                            dialog.showSuccess("解绑成功");
                            unbindButton.setText("解绑成功，点击继续解绑");
                            // Switches the next unbind tap to the reset branch in onClick.
                            unbindState = 1;
                        }
                    }
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void showMultipleAlertDialog() {
        Toast.makeText(this,"请选择货位",Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each item's index equals its index in rackShelves, so "which" picks out the same
        // row.
        final String[] items = new String[rackShelves.size()];
        builder.setTitle("请选择货位");
        for(int index = 0; index < rackShelves.size(); index++){
            items[index] = rackShelves.get(index).getShelfName();
        }
        // A null checked-state array starts every item unchecked. Checking an item adds its name
        // and its code together; unchecking removes the first equal entry from each list by value.
        builder.setMultiChoiceItems(items, null, (dialog, which, isChecked) -> {
            if (isChecked) {
                unbindShelfList.add(rackShelves.get(which).getShelfName());
                shelfIdList.add(rackShelves.get(which).getShelfCode());
                Toast.makeText(this, "已选择" + rackShelves.get(which).getShelfName(), Toast.LENGTH_SHORT).show();
            } else {
                unbindShelfList.remove(rackShelves.get(which).getShelfName());
                shelfIdList.remove(rackShelves.get(which).getShelfCode());
                Toast.makeText(this, "已取消选择" + rackShelves.get(which).getShelfName(), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton("确定", (dialog, which) -> {
            // Each selected name becomes one line; for names A and B the tip reads "已选择货位： A" and
            // then "已选择货位： B".
            if (unbindShelfList.size() != 0){
                StringBuilder tip = new StringBuilder();
                for (int i = 0; i < unbindShelfList.size(); i++) {
                    tip.append("已选择货位： ").append(unbindShelfList.get(i)).append("\n");
                }
                text_tip.setText(tip.toString());
                unbindButton.setEnabled(true);
            }
            else {
                // The field is qualified with this because the lambda parameter named dialog hides
                // the TipDialog field.
                this.dialog.showWarning("请选择货位");
            }
            alertDialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which)  -> alertDialog.dismiss());
        // Stored in a field so the button lambdas can dismiss it; they only run after this
        // assignment.
        alertDialog = builder.create();
        alertDialog.show();
    }

}
