/*
 * Pairs two scanned QR tags, one of type "R" (rack) and one of type "S" (shelf), and asks the
 * server to bind them. Each scan button opens the mPaaS scanner, reads TAG_ID from the scanned
 * JSON and looks up the tag's type with RackShelfNameApi. The first lookup records the type in
 * mType and enables the second scan button. The second lookup rejects a repeat of that type and
 * enables the bind button. A shelf already bound to a rack needs confirmation in a MessageDialog
 * first, and after a successful bind mBound turns the bind button into a reset for the next pair.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;
import android.widget.Button;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.BindRackApi;
import com.renrivio.zhonghangcai.http.api.RackShelfNameApi;
import com.renrivio.zhonghangcai.netbean.RackInfoBean;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindRackActivity extends BaseActivity {

    /**
     * Tag ids from the first and second scan, sent as uuid1 and uuid2 when binding.
     */
    private String mFirstTagId;
    private String mSecondTagId;
    /**
     * Type of the first accepted tag; the second scan is rejected when its type equals this.
     */
    private String mType;

    private Button mScanFirstBtn;
    private Button mScanSecondBtn;
    private Button mBindBtn;
    private TipDialog.Builder mDialog;
    /**
     * Set after a successful bind; while true, the bind button resets the screen instead of
     * binding again.
     */
    private boolean mBound;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_rack;
    }

    @Override
    protected void initView() {
        mScanFirstBtn = findViewById(R.id.btn_scan_first);
        mScanSecondBtn = findViewById(R.id.btn_scan_second);
        mBindBtn = findViewById(R.id.btn_bind);
        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.btn_scan_first, R.id.btn_scan_second, R.id.btn_bind);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_scan_first) {
            startScanActivity(1);
        } else if (view.getId() == R.id.btn_scan_second) {
            startScanActivity(2);
        } else if (view.getId() == R.id.btn_bind) {
            // Reset path: labels return to their defaults and the first scan button is enabled
            // again, so a new pair starts from the first tag. The stored ids and mType remain
            // until later scans replace them.
            if (mBound) {
                mBindBtn.setText("绑定");
                mBindBtn.setEnabled(false);
                mScanFirstBtn.setText("扫描第一个二维码");
                mScanFirstBtn.setEnabled(true);
                mScanSecondBtn.setText("扫描第二个二维码");
                mBound = false;
                return;
            }
            bind();
        }
    }

    private void startScanActivity(int scanNo) {
        // Results are handled inside runOnUiThread because the handlers update buttons and
        // dialogs.
        MPScan.startMPaasScanActivity(BindRackActivity.this, ScanUtil.getInstance(), (success, intent) -> {
            if (!success) {
                return;
            }
            runOnUiThread(() -> {
                // The scanned text must be a JSON object with a TAG_ID string; any other content
                // falls into the JSONException branch and is reported as an invalid code.
                if (intent != null && intent.getData() != null) {
                    String result = intent.getData().toString();
                    try {
                        JSONObject object = new JSONObject(result);
                        // scanNo picks which id field is filled and which lookup follows: 1 for
                        // the first tag, 2 for the second.
                        if (scanNo == 1) {
                            mFirstTagId = object.getString("TAG_ID");
                            getFirstScanInfo(mFirstTagId);
                        } else {
                            mSecondTagId = object.getString("TAG_ID");
                            getSecondScanInfo(mSecondTagId);
                        }
                    } catch (JSONException e) {
                        mDialog.showError("无效二维码");
                    }
                }
            });
        });
    }

    /**
     * 获取第一次扫描的信息
     */
    private void getFirstScanInfo(String uuid) {
        mDialog.showLoading("正在加载");
        EasyHttp.post(this)
                .api(new RackShelfNameApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // Type R shows the rack name at once. Type S shows the shelf name, but if
                        // the response already names a rack, the shelf is accepted only after the
                        // user confirms. Any other type changes nothing but closes the loading
                        // dialog.
                        RackInfoBean bean = JsonParseUtil.parseRackInfoBean(result);
                        if ("R".equals(bean.getType())) {
                            mType = "R";
                            mScanFirstBtn.setText(bean.getRackName());
                            mScanFirstBtn.setEnabled(false);
                            mScanSecondBtn.setEnabled(true);
                        } else if ("S".equals(bean.getType())) {
                            if (!StringUtil.isEmpty(bean.getRack())) {
                                // The state changes run only from the dialog listener, so until it
                                // fires, the first scan counts as not accepted.
                                new MessageDialog.Builder(BindRackActivity.this)
                                        .setContent("此货位已经和" + bean.getRack() + "货架绑定，请确认是否覆盖")
                                        .setListener(dialog -> {
                                            mType = "S";
                                            mScanFirstBtn.setText(bean.getShelfName());
                                            mScanFirstBtn.setEnabled(false);
                                            mScanSecondBtn.setEnabled(true);
                                        }).show();
                            } else {
                                mType = "S";
                                mScanFirstBtn.setText(bean.getShelfName());
                                mScanFirstBtn.setEnabled(false);
                                mScanSecondBtn.setEnabled(true);
                            }
                        }
                        // The loading dialog closes once the response is handled, even while a
                        // confirmation dialog is still open.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * 扫码第二次获取的信息
     */
    private void getSecondScanInfo(String uuid) {
        mDialog.showLoading("正在加载");
        EasyHttp.post(this)
                .api(new RackShelfNameApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        RackInfoBean bean = JsonParseUtil.parseRackInfoBean(result);
                        // A second tag of the same type as the first is refused; for example, with
                        // mType "R", a second rack shows 类型重复 and only an "S" tag passes.
                        if (bean.getType().equals(mType)) {
                            mDialog.showError("类型重复");
                            return;
                        }
                        if ("R".equals(bean.getType())) {
                            mScanSecondBtn.setText(bean.getRackName());
                            mScanSecondBtn.setEnabled(false);
                            mBindBtn.setEnabled(true);
                        } else if ("S".equals(bean.getType())) {
                            if (!StringUtil.isEmpty(bean.getRack())) {
                                new MessageDialog.Builder(BindRackActivity.this)
                                        .setContent("此货位已经和" + bean.getRack() + "货架绑定，请确认是否覆盖")
                                        .setListener(dialog -> {
                                            mScanSecondBtn.setText(bean.getShelfName());
                                            mScanSecondBtn.setEnabled(false);
                                            mBindBtn.setEnabled(true);
                                        }).show();
                            } else {
                                mScanSecondBtn.setText(bean.getShelfName());
                                mScanSecondBtn.setEnabled(false);
                                mBindBtn.setEnabled(true);
                            }
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * 绑定接口
     */
    private void bind() {
        mDialog.showLoading("正在绑定");
        // Posts both tag ids; only on success does mBound switch the screen into its reset mode.
        EasyHttp.post(this)
                .api("/query/qrcode/bindRack")
                .api(new BindRackApi().setUuid1(mFirstTagId).setUuid2(mSecondTagId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        mBound = true;
                        mBindBtn.setText("绑定成功，点击继续绑定");
                        mDialog.showSuccess("绑定成功");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // On failure mBound stays false, so tapping the bind button again retries
                        // with the same ids.
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }
}
