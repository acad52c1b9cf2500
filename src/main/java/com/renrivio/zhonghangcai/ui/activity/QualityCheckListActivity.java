/*
 * Lists quality-check records for the current user. It first gets a session id tied to the device
 * id, then posts a list query with it and fills the adapter from the reply, using the status
 * layout for the loading, empty and error states. A boolean extra chooses between two server list
 * objects. That flag is passed on, with the record's id, when a row opens
 * QualityCheckPartListActivity. Only the first batch of at most 30 records is requested.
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
import com.renrivio.zhonghangcai.netbean.AppearCheckListBean;
import com.renrivio.zhonghangcai.ui.adapter.AppearCheckListAdapter;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量检测列表页面
 */
public final class QualityCheckListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Entry point for callers. isRotables picks which list is queried, and it reads as false if
     * the activity is started without this extra.
     */
    public static void start(Context context, boolean isRotables) {
        Intent intent = new Intent(context, QualityCheckListActivity.class);
        intent.putExtra("isRotables", isRotables);
        context.startActivity(intent);
    }

    /**
     * Read once when the activity object is created, and sent as both PUser and caller.
     */
    private final String bsId = UserManager.getInstance().getBsId();
    private StatusLayout statusLayout;

    private AppearCheckListAdapter adapter;
    private boolean isRotables;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_quality_check_list);
        RecyclerView listView = findViewById(R.id.rv_quality_check_list);

        // The loading state appears before the session request starts. Every later outcome
        // replaces it with the list, the empty view or an error.
        statusLayout.showLoading();
        adapter = new AppearCheckListAdapter(this);
        adapter.setOnItemClickListener(this);

        // Must be read before getDataList runs, because the request body is built from it.
        isRotables = getIntent().getBooleanExtra("isRotables", false);
        listView.setAdapter(adapter);

        getDataList();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        AppearCheckListBean item = adapter.getItem(position);
        // Passes the row's ID value and the same isRotables flag, so the next page works on the
        // same kind of list.
        QualityCheckPartListActivity.start(this, item.getId(), isRotables);
    }

    /**
     * 获取Session值
     */
    private void getDataList() {
        // The session id returned here is used for this list query. If getting it fails, the error
        // shows in the status layout and no list request is made.
        BsSessionManager.getInstance().getSessionId(SystemUtil.getDeviceId(this), new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                getQualityCheckList(data);
            }

            @Override
            public void onFailure(String errorMessage) {
                statusLayout.showError(errorMessage);
            }
        });
    }

    /**
     * 获取质量检测列表
     */
    private void getQualityCheckList(String sessionId) {
        StringBuilder requestData = new StringBuilder()
                .append("{\"objectName\":\"");
        // Example: isRotables true queries CVO_AM_WarehouseManage_UnQualityCheckList and false
        // queries CV_AM_WarehouseManage_QualityCheck. The rest of the body is the same either way.
        if (isRotables) {
            requestData.append("CVO_AM_WarehouseManage_UnQualityCheckList");
        } else {
            requestData.append("CV_AM_WarehouseManage_QualityCheck");
        }
        // The condition is empty, and batchNo 1 with batchSize 30 asks for the first 30 records.
        // Each record field in the reply is then read as an object holding value or displayValue.
        requestData.append("\",\"params\":{\"PUser\":\"")
                .append(bsId)
                .append("\"},\"condition\":\"\",\"queryOption\":{\"valueOption\":\"BOTH\",")
                .append("\"batchNo\":\"1\",\"batchSize\":\"30\"},\"caller\":\"")
                .append(bsId)
                .append("\"}");
        RequestBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData.toString())
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/list.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray records = jsonObject.getJSONObject("data")
                                .getJSONArray("formatRecords");
                        int recordSize = records.length();
                        // Zero records shows the empty state and leaves the adapter untouched.
                        if (recordSize == 0) {
                            statusLayout.showEmpty();
                            return;
                        }
                        List<AppearCheckListBean> dataList = new ArrayList<>(recordSize);
                        for (int i = 0; i < recordSize; i++) {
                            JSONObject record = records.getJSONObject(i);
                            AppearCheckListBean bean = new AppearCheckListBean();
                            // ID, source number and waybill use value, while warehouse and company
                            // use displayValue. A missing field in any record throws
                            // JSONException, so the page shows an error rather than a partial
                            // list.
                            bean.setId(record.getJSONObject("ID").getString("value"));
                            bean.setSourceNo(record.getJSONObject("FSourceNo").getString("value"));
                            bean.setWaybill(record.getJSONObject("FWaybillNo").getString("value"));
                            bean.setWarehouse(record.getJSONObject("FWarehouseID").getString("displayValue"));
                            bean.setCompany(record.getJSONObject("FFinancialOrg").getString("displayValue"));
                            dataList.add(bean);
                        }
                        // Adapter contents are replaced and the status layout hidden only after
                        // every record has parsed.
                        adapter.setData(dataList);
                        statusLayout.hide();
                    } else {
                        // A reply with success false gets a fixed message, and the server's msg is
                        // not read.
                        statusLayout.showError("获取数据失败");
                    }
                } catch (JSONException e) {
                    // 在页面上展示错误信息
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                statusLayout.showError(errorMessage);
            }
        });
    }
}
