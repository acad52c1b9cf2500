/*
 * Appearance-check screen for incoming parts. It creates a temporary check record, lists that
 * record's part lines, collects the arrival box count, difference flags, receipt status and notes,
 * and then saves and submits the record. Loading is a chain: initData obtains a session id,
 * addTempRecord creates the record and stores its id, and getTempRecord fills the adapter with
 * detail rows. Saving runs saveTempRecord and then, only if that succeeds, submit, which closes
 * the screen on success. sessionId and recordId stay null until the load chain sets them, and
 * every later request sends them.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.netbean.QualityCheckPartListBean;
import com.renrivio.zhonghangcai.ui.adapter.AppearCheckPartListAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.ItemBar;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外观检查
 */
public final class AppearCheckActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Read once, when the activity object is created. It is sent as caller in every request and as
     * PUser in the two process calls.
     */
    private final String bsId = UserManager.getInstance().getBsId();
    private StatusLayout statusLayout;
    private EditText quantityView;
    private ItemBar receiveStatusView;
    private RadioGroup appearDiffView;
    private RadioGroup quantityDiffView;
    private EditText diffView;
    private EditText noteView;

    private TipDialog.Builder dialog;
    private AppearCheckPartListAdapter adapter;

    /**
     * Set when initData succeeds and sent with every following request, including to the rotables
     * detail screen.
     */
    private String sessionId;
    /**
     * Id of the temporary record returned by addTempRecord. It keys the detail query, the update
     * and the audit.
     */
    private String recordId;
    /**
     * Menu position as text, "0" to "2". It stays null until a choice is made, and saving is
     * refused while it is null.
     */
    private String receiveStatus;

    /**
     * Only when this is true does tapping a part row open a detail screen.
     */
    private boolean isRotables;

    /**
     * "id" is passed to the register process as Pids. "isRotables" controls row navigation.
     */
    public static void start(Context context, String id, boolean isRotables) {
        Intent intent = new Intent(context, AppearCheckActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isRotables", isRotables);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appear_check;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_appear_check);
        quantityView = findViewById(R.id.et_quantity);
        receiveStatusView = findViewById(R.id.ib_receive_status);
        appearDiffView = findViewById(R.id.rg_appear_diff);
        quantityDiffView = findViewById(R.id.rg_quantity_diff);
        diffView = findViewById(R.id.et_diff);
        noteView = findViewById(R.id.et_note);

        RecyclerView partList = findViewById(R.id.rv_appear_check_part_list);

        // The loading view stays until the list arrives, comes back empty, or an error is shown.
        statusLayout.showLoading();

        dialog = new TipDialog.Builder(this);
        adapter = new AppearCheckPartListAdapter(this);
        adapter.setOnItemClickListener(this);

        String id = getIntent().getStringExtra("id");
        // Defaults to false when the extra is missing.
        isRotables = getIntent().getBooleanExtra("isRotables", false);

        partList.setAdapter(adapter);

        setOnClickListener(R.id.ib_receive_status);

        initData(id);
    }

    /**
     * Validates in a fixed order: box count, then receipt status, then the difference text, which
     * is required only when a flag is yes. The first failure shows an error and stops the save.
     */
    @Override
    public void onRightClick(View view) {
        String quantity = quantityView.getText().toString();
        if (quantity.isEmpty()) {
            dialog.showError("到货箱数不能为空");
            return;
        }
        // Each flag is '1' only when its yes button is checked. No selection, where
        // getCheckedRadioButtonId returns -1, counts as '0'.
        char appearDiff = '0';
        int appearDiffId = appearDiffView.getCheckedRadioButtonId();
        if (appearDiffId == R.id.rb_appear_diff_y) appearDiff = '1';
        char quantityDiff = '0';
        int quantityDiffId = quantityDiffView.getCheckedRadioButtonId();
        if (quantityDiffId == R.id.rb_quantity_diff_y) quantityDiff = '1';
        if (receiveStatus == null) {
            dialog.showError("收货状态不能为空");
            return;
        }
        // When both flags are '0', diff stays null and any typed text is ignored, so the
        // explanation column is omitted.
        String diff = null;
        if (appearDiff == '1' || quantityDiff == '1') {
            diff = diffView.getText().toString();
            if (diff.isEmpty()) {
                dialog.showError("差异说明不能为空");
                return;
            }
        }
        // An empty note leaves the remark column out of the update.
        String note = noteView.getText().toString();
        saveTempRecord(quantity, appearDiff, quantityDiff, receiveStatus, diff, note);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_receive_status) {
            // The position becomes the status code, so picking the second entry stores "1".
            new MenuDialog.Builder(this)
                    .setList(new String[]{"未收货", "部分收货", "已收货"})
                    .setListener((dialog, position, string) -> {
                        receiveStatusView.setLeftText(string);
                        receiveStatus = String.valueOf(position);
                    }).show();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // For other kinds of shipment, tapping a row does nothing.
        if (isRotables) {
            QualityCheckPartListBean bean = adapter.getItem(position);
            AppearCheckRotablesPartActivity.start(this, bean.getAttachUUID(), bean.getPartNoUUID(), sessionId);
        }
    }

    private void initData(String id) {
        // The session is requested for this device's id. Failure ends loading with an error view.
        BsSessionManager.getInstance().getSessionId(SystemUtil.getDeviceId(this), new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String session) {
                sessionId = session;
                // The record can be created only after the session exists, because that request
                // sends the session id.
                addTempRecord(id);
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showError(error);
            }
        });
    }

    private void addTempRecord(String id) {
        // Register-process payload: Pids gets the intent id, and PUser and caller get bsId.
        String requestData = String.format("{\"bizProcessName\":\"CV_AM_WarehouseManage_AppeaCheck_MRegister\",\"params\":{\"Pids\":\"%s\",\"PUser\":\"%s\"},\"variables\":{},\"caller\":\"%s\"}",
                id, bsId, bsId);
        FormBody formBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder().url("https://api-livebos.company.example:81/service/LBREST/biz/execProcess").post(formBody).build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int result = jsonObject.getInt("result");
                    // A result of 1 means success, and "message" carries the new record id, so
                    // {"result":1,"message":"57"} stores "57".
                    if (result == 1) {
                        recordId = jsonObject.getString("message");
                        getTempRecord();
                    } else {
                        statusLayout.showError("生成临时记录失败");
                    }
                } catch (JSONException e) {
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showError(error);
            }
        });
    }

    private void getTempRecord() {
        // Staging details are filtered by record id. Only batch 1 of size 30 is requested, so rows
        // past the first 30 are not listed.
        String requestData = String.format("{\"objectName\":\"CT_IM_AppeaCheckList_Staging_Details\",\"params\":{},\"condition\":\"CT_IM_AppeaCheckList_Staging_ID=%s\",\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\",\"queryCount\":true},\"caller\":\"%s\"}",
                recordId, bsId);
        FormBody formBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder().url("https://api-livebos.company.example:81/livecloud/project/object/api/list.action").post(formBody).build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Each column is an object. The part number uses its "displayValue", and
                        // the other columns use "value".
                        JSONArray formatRecords = jsonObject.getJSONObject("data").getJSONArray("formatRecords");
                        int length = formatRecords.length();
                        // An empty result shows the empty state, and the adapter gets no data.
                        if (length == 0) {
                            statusLayout.showEmpty("货单明细为空");
                            return;
                        }
                        List<QualityCheckPartListBean> data = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            JSONObject record = formatRecords.getJSONObject(i);
                            QualityCheckPartListBean bean = new QualityCheckPartListBean();
                            // If any row lacks one of these column objects, JSONException is
                            // thrown and the whole list gives way to an error view.
                            bean.setId(record.getJSONObject("ID").getString("value"));
                            bean.setPartNo(record.getJSONObject("FPartNo").getString("displayValue"));
                            bean.setBoxQuantity(record.getJSONObject("FQuantity").getString("value"));
                            bean.setAttachUUID(record.getJSONObject("FAttachUUID").getString("value"));
                            bean.setPartNoUUID(record.getJSONObject("FPartNoAttachUUID").getString("value"));
                            data.add(bean);
                        }
                        adapter.setData(data);
                        statusLayout.hide();
                    } else {
                        statusLayout.showError("获取货单明细失败");
                    }
                } catch (JSONException e) {
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showError(error);
            }
        });
    }

    /**
     * Builds the UPDATE payload by hand. Each optional column segment begins by closing the
     * previous value with a quote and a brace, so the final "\"}}}}" closes the last value and
     * column, columnMaps, objectFormData and the root.
     */
    private void saveTempRecord(String quantity, char appearDiff, char quantityDiff, String receiveStatus, String diff, String note) {
        dialog.showLoading("正在提交");
        StringBuilder sbRequestData = new StringBuilder();
        sbRequestData.append("{\"objectName\":\"CV_IM_AppeaCheckList_Staging\",\"params\":{\"ID\":\"");
        sbRequestData.append(recordId);
        sbRequestData.append("\"},\"caller\":\"");
        sbRequestData.append(bsId);
        sbRequestData.append("\",\"operate\":\"UPDATE\",\"objectFormData\":{\"columnMaps\":{\"FQuantity\":{\"name\":\"FQuantity\",\"value\":\"");
        // Free text is escaped. The flags and the status are fixed digits and go in as they are.
        sbRequestData.append(escapeJson(quantity));
        sbRequestData.append("\"},\"FIsAppeaDiff\":{\"name\":\"FIsAppeaDiff\",\"value\":\"");
        sbRequestData.append(appearDiff);
        sbRequestData.append("\"},\"FIsQuantityDiffe\":{\"name\":\"FIsQuantityDiffe\",\"value\":\"");
        sbRequestData.append(quantityDiff);
        sbRequestData.append("\"},\"FReceiptStatus\":{\"name\":\"FReceiptStatus\",\"value\":\"");
        sbRequestData.append(receiveStatus);
        if (diff != null) {
            sbRequestData.append("\"},\"FDifferencrExplanation\":{\"name\":\"FDifferencrExplanation\",\"value\":\"");
            sbRequestData.append(escapeJson(diff));
        }
        if (!note.isEmpty()) {
            sbRequestData.append("\"},\"FRemark\":{\"name\":\"FRemark\",\"value\":\"");
            sbRequestData.append(escapeJson(note));
        }
        sbRequestData.append("\"}}}}");
        FormBody formBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", sbRequestData.toString())
                .build();
        Request request = new Request.Builder().url("https://api-livebos.company.example:81/livecloud/project/object/api/commit.action").post(formBody).build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Submission runs only after the save succeeds. A failed save leaves the
                        // record unsubmitted and shows the error in the tip dialog.
                        submit();
                    } else {
                        dialog.showError("保存数据失败");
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

    // escapes user text for use inside a JSON string value, without the surrounding quotes
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void submit() {
        // Audit-process payload: PID is the record id, and PUser and caller are bsId.
        String requestData = "{\"bizProcessName\":\"CT_IM_AppeaCheckList_Staging_MAudit\",\"params\":{\"PID\":\"" + recordId + "\",\"PUser\":\"" + bsId + "\"},\"variables\":{},\"caller\":\"" + bsId + "\"}";
        FormBody formBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder().url("https://api-livebos.company.example:81/service/LBREST/biz/execProcess").post(formBody).build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int result = jsonObject.getInt("result");
                    // On success the tip's callback closes the screen. Any other result shows the
                    // server's "message".
                    if (result == 1) {
                        dialog.showSuccessWithCallback("提交成功", AppearCheckActivity.this::finish);
                    } else {
                        String msg = jsonObject.getString("message");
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
