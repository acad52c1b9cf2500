/*
 * Completes a staged arrival-receipt record by scanning a shelf code, optionally a rack code, and
 * submitting them. Each scan must be a JSON QR code with TYPE and UUID. A matching new UUID
 * triggers a name lookup, and only a successful lookup stores that UUID and shows the name, so the
 * stored UUIDs always match what is displayed. Submit requires a shelf, builds an UPDATE payload
 * by hand for the record id from the intent, and posts it as a form with the intent's sessionId
 * through BsSessionManager. A reported success sets RESULT_OK and closes the screen after the
 * success message.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.android.phone.scancode.export.adapter.MPScanCallbackAdapter;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.http.api.RackNameApi;
import com.renrivio.zhonghangcai.http.api.ShelfNameApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.view.ItemBar;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    desc   : 入库信息完善界面
 */
public final class WarehouseEntryActivity extends BaseActivity {

    /**
     * Read once when the activity object is constructed, so a later change of user in UserManager
     * does not reach this instance.
     */
    private final String bsId = UserManager.getInstance().getBsId();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_entry;
    }

    private ItemBar shelfView, rackView;
    private TipDialog.Builder dialog;
    /**
     * id is the record being updated and comes from the intent.
     */
    private String id, shelfUUID, rackUUID, sessionId;

    @Override
    protected void initView() {
        shelfView = findViewById(R.id.ib_shelf);
        rackView = findViewById(R.id.ib_rack);
        id = getIntent().getStringExtra("id");
        sessionId = getIntent().getStringExtra("sessionId");
        dialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.ib_shelf, R.id.ib_rack, R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        if (viewId == R.id.ib_shelf) {
            startScanActivity(true);
            return;
        }

        if (viewId == R.id.ib_rack) {
            startScanActivity(false);
            return;
        }

        if (viewId == R.id.btn_submit) {
            // Only the shelf is required; rackUUID may stay null, and the rack column is then left
            // out of the payload.
            if (shelfUUID == null) {
                dialog.showError("所在货架不能为空");
                return;
            }

            saveTempRecord();
        }
    }

    private void startScanActivity(boolean isShelf) {
        MPScan.startMPaasScanFullScreenActivity(getActivity(), ScanUtil.getInstance(), new MPScanCallbackAdapter() {
            @Override
            public boolean onScanFinish(Context context, MPScanResult scanResult, MPScanStarter scanStarter) {
                // A null result, meaning no code was read, skips every check and only closes the
                // scanner.
                if (scanResult != null) {
                    try {
                        // The code must be a JSON object with TYPE and UUID keys; text that is not
                        // JSON, or a missing key, lands in the JSONException branch with the same
                        // invalid-code error.
                        JSONObject qrCode = new JSONObject(scanResult.getText());
                        String type = qrCode.getString("TYPE");
                        String uuid = qrCode.getString("UUID");

                        // The type must match the row that was tapped, so scanning a "RACK" code
                        // from the shelf row shows the invalid-code error.
                        if (isShelf && type.equals("SHELF")) {
                            // Rescanning the UUID that is already stored skips the lookup, because
                            // the name on screen already belongs to it.
                            if (!uuid.equals(shelfUUID)) {
                                getShelfName(uuid);
                            }
                        } else if (!isShelf && type.equals("RACK")) {
                            if (!uuid.equals(rackUUID)) {
                                getRackName(uuid);
                            }
                        } else {
                            dialog.showError("无效二维码");
                        }
                    } catch (JSONException e) {
                        dialog.showError("无效二维码");
                    }
                }
                ((Activity) context).finish();
                return true;
            }
        });
    }

    private void getShelfName(String uuid) {
        dialog.showLoading("正在加载");
        EasyHttp.get(this)
                .api(new ShelfNameApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The UUID is stored only after the name lookup succeeds; on failure the
                        // previous shelf and its name remain on screen.
                        shelfUUID = uuid;
                        shelfView.setRightText(result);
                        dialog.dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void getRackName(String uuid) {
        dialog.showLoading("正在加载");
        EasyHttp.get(this)
                .api(new RackNameApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // As with the shelf, a failed lookup keeps the previous rack UUID and
                        // name.
                        rackUUID = uuid;
                        rackView.setRightText(result);
                        dialog.dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void saveTempRecord() {
        dialog.showLoading("正在提交");

        // Values are JSON-quoted so scanned content cannot break the request structure
        StringBuilder requestData = new StringBuilder("{\"objectName\":\"CT_IM_ArrivalReceipt_Staging_Details\"," +
                "\"params\":{\"ID\":").append(JSONObject.quote(String.valueOf(id)))
                .append("},\"caller\":").append(JSONObject.quote(String.valueOf(bsId)))
                .append(",\"operate\":\"UPDATE\",\"objectFormData\":{\"columnMaps\":{\"FRackUUID\":{\"name\":\"FRackUUID\",\"value\":")
                .append(JSONObject.quote(shelfUUID));
        // When a rack is present, the same append closes the previous value object and opens the
        // next, so both branches leave four objects open for the closing braces below.
        if (rackUUID != null) {
            requestData.append("},\"FShelfUUID\":{\"name\":\"FShelfUUID\",\"value\":")
                    .append(JSONObject.quote(rackUUID));
        }
        // The four braces close the last column object, columnMaps, objectFormData and the root;
        // with no rack the payload ends in "value":"<shelf>"}}}}.
        requestData.append("}}}}");

        // The form carries the session id from the intent next to the JSON text, which is sent as
        // a single form field.
        FormBody formBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData.toString())
                .build();

        Request request = new Request.Builder()
                .url("https://api-livebos.warehouse.example:81/livecloud/project/object/api/commit.action")
                .post(formBody)
                .build();

        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The server reports the outcome in a boolean "success", and a false value
                    // comes with its text in "msg"; a body that is not JSON or lacks these keys
                    // shows the parse exception's message.
                    if (jsonObject.getBoolean("success")) {
                        // The result is set before the dialog's callback calls finish, so the
                        // caller receives RESULT_OK once the success message is closed.
                        setResult(RESULT_OK);
                        dialog.showSuccessWithCallback("提交成功", WarehouseEntryActivity.this::finish);
                    } else {
                        String msg = jsonObject.getString("msg");
                        dialog.showError(msg);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                dialog.showError(error);
            }
        });
    }
}
