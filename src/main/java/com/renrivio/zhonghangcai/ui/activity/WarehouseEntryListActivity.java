/*
 * Loads and shows a list of warehouse entry receipts. initView first shows the loading state and
 * reads the isRotables flag, then getDataList asks BsSessionManager for a session id keyed by the
 * device id. getWarehouseEntryList uses that session id to post a list query, and the flag decides
 * which object is queried. Each returned record becomes an AppearCheckListBean in the adapter, and
 * the StatusLayout switches to error, empty or hidden. Tapping a row opens
 * WarehouseEntryPartListActivity with that row's ID.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WarehouseEntryListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    //传入bool类型，true代表旋转件
    private boolean isRotables;
    private AppearCheckListAdapter adapter;

    private StatusLayout statusLayout;

    /**
     * Read once, when the activity object is created. The same value is sent as both PUser and
     * caller in the query.
     */
    private final String bsId = UserManager.getInstance().getBsId();

    /**
     * The extra key must match the one read in initView. Callers that leave it out get false
     * there.
     */
    public static void start(Context context, boolean isRotables) {
        Intent intent = new Intent(context, WarehouseEntryListActivity.class);
        intent.putExtra("isRotables", isRotables);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_entry_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_warehouse_entry_list);
        RecyclerView recyclerView = findViewById(R.id.rv_warehouse_entry_list);
        // Loading is shown before any request starts. Every later outcome (error, empty, or data
        // followed by hide) replaces it.
        statusLayout.showLoading();
        adapter = new AppearCheckListAdapter(this);
        adapter.setOnItemClickListener(this);

        // This must be read before getDataList runs, because getWarehouseEntryList chooses the
        // object name from this flag.
        isRotables = getIntent().getBooleanExtra("isRotables", false);

        recyclerView.setAdapter(adapter);
        getDataList();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The position indexes the adapter's current data. The record's ID value becomes the "id"
        // extra of the detail screen.
        WarehouseEntryPartListActivity.start(this, adapter.getItem(position).getId());
    }

    private void getDataList() {
        // A session id is requested on every load and passed straight on as the sessionId form
        // field. A failure leaves the error text on the status layout and no list request is made.
        BsSessionManager.getInstance().getSessionId(SystemUtil.getDeviceId(this), new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                getWarehouseEntryList(response);
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showError(error);
            }
        });
    }

    //查询入库单列表
    private void getWarehouseEntryList(final String sessionId) {

        // The JSON is built by hand. For example, isRotables true gives objectName
        // CVO_AM_WarehouseManage_UnArrivalReceipt, and false gives
        // CV_AM_WarehouseManage_ArrivalReceipt.
        StringBuilder requestData = new StringBuilder("{\"objectName\":\"");
        if (isRotables) {
            requestData.append("CVO_AM_WarehouseManage_UnArrivalReceipt");
        } else {
            requestData.append("CV_AM_WarehouseManage_ArrivalReceipt");
        }
        // The query asks for batch 1 with a batch size of 30 and an empty condition. valueOption
        // BOTH matches the parser below, which reads "value" for some fields and "displayValue"
        // for others.
        requestData.append("\",\"params\":{\"PUser\":\"").append(bsId)
                .append("\"},\"condition\":\"\",\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\"},\"caller\":\"")
                .append(bsId)
                .append("\"}");
        FormBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData.toString())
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
                    // A response with success false shows a fixed error message, and the adapter
                    // is left untouched.
                    if (!jsonObject.getBoolean("success")) {
                        statusLayout.showError("获取数据失败");
                        return;
                    }

                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray formatRecords = data.getJSONArray("formatRecords");
                    int length = formatRecords.length();
                    // An empty formatRecords array shows the empty state instead of an empty list.
                    if (length == 0) {
                        statusLayout.showEmpty();
                        return;
                    }

                    List<AppearCheckListBean> dataList = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject dataJsonObject = formatRecords.getJSONObject(i);
                        AppearCheckListBean bean = new AppearCheckListBean();
                        // Each record must hold every one of these five keys as objects. One
                        // missing key throws JSONException, which aborts the whole list and shows
                        // the exception message.
                        bean.setId(dataJsonObject.getJSONObject("ID").getString("value"));
                        bean.setSourceNo(dataJsonObject.getJSONObject("FSourceNo").getString("value"));
                        bean.setWaybill(dataJsonObject.getJSONObject("FWaybillNo").getString("value"));
                        bean.setWarehouse(dataJsonObject.getJSONObject("FWarehouseID").getString("displayValue"));
                        bean.setCompany(dataJsonObject.getJSONObject("FFinancialOrg").getString("displayValue"));
                        dataList.add(bean);
                    }
                    // Only this first batch is shown, because no later batch is ever requested.
                    adapter.setData(dataList);
                    statusLayout.hide();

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
}
