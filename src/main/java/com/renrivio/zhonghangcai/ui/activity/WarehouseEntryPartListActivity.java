/*
 * Shows the part lines of one entry receipt and submits them once every line is done. The chain
 * runs in order. initData stores a session id, then addTempRecord runs a process that creates a
 * staging record and stores its id in recordId. getWarehouseEntryPartList then lists the staging
 * details for that record. Tapping an unfinished row opens WarehouseEntryActivity with the shared
 * sessionId, and RESULT_OK marks that row completed. The right click submits only when all rows
 * are completed, and submit runs the audit process on recordId, closing the screen on success.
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
import com.renrivio.zhonghangcai.netbean.WarehouseEntryPartListBean;
import com.renrivio.zhonghangcai.ui.adapter.WarehouseEntryPartListAdapter;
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

public final class WarehouseEntryPartListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    private WarehouseEntryPartListAdapter adapter;
    /**
     * Used for errors and progress during submit and row checks, while statusLayout covers the
     * initial loading chain.
     */
    private TipDialog.Builder dialog;
    /**
     * Null until the initData callback sets it. After that it is used by every request and is
     * handed to WarehouseEntryActivity.
     */
    private String sessionId;
    /**
     * Set from the message of the create process. Both the detail query and submit depend on it.
     */
    private String recordId;

    private StatusLayout statusLayout;

    private final String bsId = UserManager.getInstance().getBsId();

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, WarehouseEntryPartListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_entry_part_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_warehouse_entry_list);
        RecyclerView recyclerView = findViewById(R.id.rv_warehouse_entry_list);
        statusLayout.showLoading();
        dialog = new TipDialog.Builder(this);

        adapter = new WarehouseEntryPartListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        String id = getIntent().getStringExtra("id");
        initData(id);
    }

    @Override
    public void onRightClick(View view) {
        // Row data exists only after the detail list has loaded, which requires recordId. This
        // early return therefore keeps submit from running before recordId is set.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        // A single incomplete row blocks submission, and the error dialog is shown instead.
        for (WarehouseEntryPartListBean bean : adapter.getData()) {
            if (!bean.isCompleted()) {
                dialog.showError("存在未完成的入库上架");
                return;
            }
        }

        submit();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        WarehouseEntryPartListBean bean = adapter.getItem(position);
        // Completed rows ignore taps, so a finished line is not opened again.
        if (bean.isCompleted()) {
            return;
        }

        Intent intent = new Intent(this, WarehouseEntryActivity.class);
        intent.putExtra("id", bean.getId());
        intent.putExtra("sessionId", sessionId);
        // On RESULT_OK, the item at the position captured at click time is flagged as completed
        // and written back through setItem so the row redraws. Other result codes leave it
        // unchanged.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                WarehouseEntryPartListBean item = adapter.getItem(position);
                item.setCompleted(true);
                adapter.setItem(position, item);
            }
        });
    }

    private void initData(String id) {
        BsSessionManager.getInstance().getSessionId(SystemUtil.getDeviceId(this), new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The response is the session id itself. It must be stored before addTempRecord,
                // which reads the field.
                sessionId = response;
                addTempRecord(id);
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showError(error);
            }
        });
    }

    private void addTempRecord(String id) {
        // The receipt id from the list screen is passed as Pids, and bsId fills both PUser and
        // caller.
        String requestData = String.format("{\"bizProcessName\":\"CV_AM_WarehouseManage_ArrivalReceipt_MWarehous\",\"params\":{\"Pids\":\"%s\",\"PUser\":\"%s\"},\"variables\":{},\"caller\":\"%s\"}", id, bsId, bsId);
        FormBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api-livebos.example:81/service/LBREST/biz/execProcess")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result 1 counts as success. On success, message carries the id of the
                    // new staging record rather than display text.
                    if (jsonObject.getInt("result") != 1) {
                        statusLayout.showError("生成临时记录失败");
                        return;
                    }
                    recordId = jsonObject.getString("message");

                    getWarehouseEntryPartList();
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

    //查询入库明细
    private void getWarehouseEntryPartList() {
        // The condition filters details by staging id. For example, recordId 123 yields
        // CT_IM_ArrivalReceipt_Staging_ID=123, and only batch 1 of size 30 is requested.
        String requestData = String.format("{\"objectName\":\"CT_IM_ArrivalReceipt_Staging_Details\",\"condition\":\"CT_IM_ArrivalReceipt_Staging_ID=%s\",\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\"},\"caller\":\"%s\"}", recordId, bsId);
        FormBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api-livebos.example:81/livecloud/project/object/api/list.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("success")) {
                        statusLayout.showError("获取入库明细失败");
                        return;
                    }

                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray formatRecords = data.getJSONArray("formatRecords");
                    int length = formatRecords.length();
                    // With no detail rows, a specific empty message is shown and the adapter stays
                    // empty, so the right click does nothing.
                    if (length == 0) {
                        statusLayout.showEmpty("入库明细为空");
                        return;
                    } else {
                        List<WarehouseEntryPartListBean> dataList = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            JSONObject dataJsonObject = formatRecords.getJSONObject(i);
                            WarehouseEntryPartListBean bean = new WarehouseEntryPartListBean();
                            // The part number comes from displayValue, and the other fields come
                            // from value. Any missing key throws, and the catch below shows the
                            // exception message for the whole list.
                            bean.setId(dataJsonObject.getJSONObject("ID").getString("value"));
                            bean.setPartNo(dataJsonObject.getJSONObject("FPartNo").getString("displayValue"));
                            bean.setSn(dataJsonObject.getJSONObject("FSN").getString("value"));
                            bean.setBatchNo(dataJsonObject.getJSONObject("FBatchNo").getString("value"));
                            dataList.add(bean);
                        }
                        adapter.setData(dataList);
                        statusLayout.hide();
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

    //提交数据
    private void submit() {
        // The loading dialog is shown first. Each response path then calls another dialog method:
        // success, server error, parse error or network error.
        dialog.showLoading("正在提交");
        String requestData = String.format("{\"bizProcessName\":\"CT_IM_ArrivalReceipt_Staging_MAudit\",\"params\":{\"PID\":\"%s\",\"PUser\":\"%s\"},\"variables\":{},\"caller\":\"%s\"}", recordId, bsId, bsId);
        FormBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api-livebos.example:81/service/LBREST/biz/execProcess")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On result 1, finish runs from the success dialog's callback, so the message
                    // is shown before the screen closes.
                    if (jsonObject.getInt("result") == 1) {
                        dialog.showSuccessWithCallback("提交成功", () -> finish());
                        return;
                    }

                    // Any other result shows the server's message text. A response without message
                    // throws and shows the exception text instead.
                    String error = jsonObject.getString("message");
                    dialog.showError(error);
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
