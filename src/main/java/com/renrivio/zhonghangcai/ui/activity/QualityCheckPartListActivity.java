/*
 * Builds a quality-check part list for one inbound record and submits it once every part has been
 * checked. initView reads the launch extras and starts a chain of callbacks: initData gets a
 * session id, addTempRecord creates a temporary record, and getQualityCheckPartList loads that
 * record's parts into the adapter. Each step starts only from the previous step's success
 * callback, because later requests need the sessionId and recordId fields that the earlier
 * callbacks set. Tapping an unfinished part opens a detail screen, and a RESULT_OK reply marks
 * that part completed. The right action submits the record only when every loaded part is
 * completed.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.netbean.QualityCheckPartListBean;
import com.renrivio.zhonghangcai.ui.adapter.QualityCheckPartListAdapter;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质检列表
 */
public final class QualityCheckPartListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    /**
     * BS ID
     */
    private final String bsId = UserManager.getInstance().getBsId();
    /**
     * Shows loading, error or empty states. It is hidden only after a non-empty part list has been
     * loaded.
     */
    private StatusLayout statusLayout;
    /**
     * Shared by the incomplete-part check and by every submit outcome: loading, success and error.
     */
    private TipDialog.Builder dialog;
    private QualityCheckPartListAdapter adapter;

    /**
     * Filled from the "message" field of the temporary-record response. The list query and the
     * submit request both send it as PID.
     */
    private String recordId;
    /**
     * Set in initData's success callback. Every later request form and each detail screen's intent
     * carry it.
     */
    private String sessionId;

    /**
     * Chooses the detail activity and the list object name, and decides whether FStatus is read
     * and passed on as partStatus.
     */
    private boolean isRotables; // 是否是周转件

    /**
     * The id extra becomes the Pids value of the temporary-record request. isRotables switches
     * every rotables-specific branch in this screen.
     */
    public static void start(Context context, String id, boolean isRotables) {
        Intent intent = new Intent(context, QualityCheckPartListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isRotables", isRotables);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check_part_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_quality_check_part_list);
        RecyclerView recyclerView = findViewById(R.id.rv_quality_check_part_list);

        // Loading stays visible until the chain ends in hide(), showEmpty or showError.
        statusLayout.showLoading();
        dialog = new TipDialog.Builder(this);

        adapter = new QualityCheckPartListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        String id = getIntent().getStringExtra("id");
        // If the extra is absent, it defaults to false and the non-rotables flow is used.
        isRotables = getIntent().getBooleanExtra("isRotables", false);

        initData(id);
    }

    @Override
    public void onRightClick(View v) {
        // With nothing loaded, the action is ignored and no message is shown.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }
        // One unfinished part is enough to block submission. Submit runs only when all parts are
        // completed.
        for (QualityCheckPartListBean part : adapter.getData()) {
            if (!part.isCompleted()) {
                dialog.showError("存在未完成的质量检测");
                return;
            }
        }
        submit();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        QualityCheckPartListBean part = adapter.getItem(position);
        // Completed parts cannot be reopened, so their rows do nothing when tapped.
        if (part.isCompleted()) {
            return;
        }

        Intent intent;
        if (isRotables) {
            intent = new Intent(this, QualityCheckRotablesActivity.class);
        } else {
            intent = new Intent(this, QualityCheckActivity.class);
        }
        intent.putExtra("id", part.getId());
        intent.putExtra("partNo", part.getPartNo());
        // Only the rotables detail screen receives the status that was parsed from FStatus.
        if (isRotables) {
            intent.putExtra("partStatus", part.getPartStatus());
        }
        intent.putExtra("attachUUID", part.getAttachUUID());
        intent.putExtra("partNoUUID", part.getPartNoUUID());
        // Passes on the session id obtained in initData, not a new one.
        intent.putExtra("sessionId", sessionId);

        // Only RESULT_OK changes state. The item is fetched again by position, flagged completed
        // and written back through setItem. A cancelled detail screen leaves the part pending, so
        // submit stays blocked.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                QualityCheckPartListBean item = adapter.getItem(position);
                item.setCompleted(true);
                adapter.setItem(position, item);
            }
        });
    }

    private void initData(String id) {
        // The session is requested by device id. A failure ends the chain with an error state, so
        // no record or list is ever requested without a session.
        BsSessionManager.getInstance().getSessionId(SystemUtil.getDeviceId(this), new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String sessionId) {
                QualityCheckPartListActivity.this.sessionId = sessionId;
                addTempRecord(id);
            }

            @Override
            public void onFailure(String message) {
                statusLayout.showError(message);
            }
        });
    }

    private void addTempRecord(String id) {
        // Request JSON is built by string concatenation. For example, id "A1" and bsId "u" produce
        // params {"Pids":"A1","PUser":"u"}, with caller "u" and empty variables.
        String requestData = "{"
                + "\"bizProcessName\":" + "\"CV_AM_WarehouseManage_QualityCheck_MTest\","
                + "\"params\":"
                + "{"
                + "\"Pids\":" + "\"" + id + "\","
                + "\"PUser\":" + "\"" + bsId + "\""
                + "},"
                + "\"variables\":" + "{},"
                + "\"caller\":" + "\"" + bsId + "\""
                + "}";
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:81/service/LBREST/biz/execProcess")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a result of exactly 1 counts as success. Any other value stops the
                    // chain before recordId is set.
                    if (jsonObject.getInt("result") != 1) {
                        statusLayout.showError("生成临时记录失败");
                        return;
                    }
                    // On success, the "message" field carries the new record id, not display text.
                    recordId = jsonObject.getString("message");

                    // Called only after recordId is assigned, because the list request embeds it
                    // as PID.
                    getQualityCheckPartList();
                } catch (JSONException e) {
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                statusLayout.showError(message);
            }
        });
    }

    private void getQualityCheckPartList() {
        StringBuilder requestDataBuilder = new StringBuilder("{");
        requestDataBuilder.append("\"objectName\":\"");
        // Rotables and stock parts are read from different object names. The rest of the query is
        // identical.
        if (isRotables) {
            requestDataBuilder.append("CV_IM_AnalysisCertificate");
        } else {
            requestDataBuilder.append("CV_IM_AnalysisCertificate_StockStay");
        }
        // queryOption asks for batch 1 with a batch size of 30 plus a total count. No later batch
        // is requested here.
        requestDataBuilder.append("\",")
                .append("\"params\":")
                .append("{")
                .append("\"PID\":\"")
                .append(recordId)
                .append("\",")
                .append("\"PUser\":\"")
                .append(bsId)
                .append("\"")
                .append("},")
                .append("\"queryOption\":")
                .append("{\"valueOption\":\"BOTH\",")
                .append("\"batchNo\":\"1\",")
                .append("\"batchSize\":\"30\",")
                .append("\"queryCount\":true},")
                .append("\"caller\":")
                .append("\"")
                .append(bsId)
                .append("\"")
                .append("}");
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestDataBuilder.toString())
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:81/livecloud/project/object/api/list.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint reports failure through a boolean "success" field, unlike
                    // execProcess's integer "result".
                    if (!jsonObject.getBoolean("success")) {
                        statusLayout.showError("获取质检明细失败");
                        return;
                    }
                    // Records are read from data.formatRecords. Each field is an object holding
                    // value and displayValue.
                    JSONArray partJsonArray = jsonObject.getJSONObject("data")
                            .getJSONArray("formatRecords");
                    int partLength = partJsonArray.length();

                    // An empty result shows the empty state and leaves the adapter's data
                    // unchanged, so the right action then does nothing.
                    if (partLength == 0) {
                        statusLayout.showEmpty("质检明细为空");
                        return;
                    }
                    List<QualityCheckPartListBean> list = new ArrayList<>(partLength);
                    for (int i = 0; i < partLength; i++) {
                        JSONObject partJsonObject = partJsonArray.getJSONObject(i);

                        QualityCheckPartListBean part = new QualityCheckPartListBean();
                        // Every record must carry these fields. A missing field throws a
                        // JSONException, and the status layout shows its message, not a list.
                        part.setId(partJsonObject.getJSONObject("ID").getString("value"));
                        // Part number uses displayValue, while ids and quantities use the raw
                        // value.
                        part.setPartNo(partJsonObject.getJSONObject("FPartNo").getString("displayValue"));
                        part.setBoxQuantity(partJsonObject.getJSONObject("FQuantity").getString("value"));
                        part.setAttachUUID(partJsonObject.getJSONObject("FAttachUUID").getString("value"));
                        part.setPartNoUUID(partJsonObject.getJSONObject("FPartNoAttachUUID").getString("value"));
                        // Non-rotables parts leave partStatus unset, matching the intent built in
                        // onItemClick.
                        if (isRotables) {
                            part.setPartStatus(partJsonObject.getJSONObject("FStatus").getString("displayValue"));
                        }

                        list.add(part);
                    }
                    // Data is set before the status layout is hidden, so the list appears already
                    // filled.
                    adapter.setData(list);
                    statusLayout.hide();
                } catch (JSONException e) {
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                statusLayout.showError(message);
            }
        });
    }

    private void submit() {
        // Each callback branch below replaces this loading dialog with a success or error dialog.
        dialog.showLoading("正在提交");

        // recordId fills PID, and bsId fills both PUser and caller.
        String requestData = String.format("{\"bizProcessName\":\"CT_IM_QualityCheckListApp_Staging_MAudit\",\"params\":{\"PID\":\"%s\",\"PUser\":\"%s\"},\"variables\":{},\"caller\":\"%s\"}", recordId, bsId, bsId);
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:81/service/LBREST/biz/execProcess")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A result of 1 shows success and closes this screen through the dialog
                    // callback. Otherwise the server's message is shown and the user can retry.
                    if (jsonObject.getInt("result") == 1) {
                        dialog.showSuccessWithCallback("提交成功", QualityCheckPartListActivity.this::finish);
                    } else {
                        String message = jsonObject.getString("message");
                        dialog.showError(message);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.showError(message);
            }
        });
    }
}
