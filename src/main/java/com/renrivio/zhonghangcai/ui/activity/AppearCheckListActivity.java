/*
 * Shows the appearance check sheets for either rotables or consumables, chosen by a boolean intent
 * extra. initView puts the screen into the loading state, wires the adapter and reads the flag.
 * getDataList then asks BsSessionManager for a session id, and getAppearCheckList uses it to post
 * a list query whose object name depends on the flag. The parsed records fill the adapter, or the
 * status layout shows the empty or error state. Tapping a row opens AppearCheckActivity with that
 * row's id and the same flag, so the detail page knows which cargo type it belongs to.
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

/**
 * 外观检查单列表
 */
public final class AppearCheckListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * BS账号id
     */
    private final String bsId = UserManager.getInstance().getBsId();

    /**
     * 携带信息Key：
     * true：旋转件；
     * false：消耗件
     */
    private static final String KEY_CARGO_TYPE = "isRotables";

    /**
     * 状态布局
     */
    private StatusLayout statusLayout;

    /**
     * 外观检查单列表适配器
     */
    private AppearCheckListAdapter adapter;

    /**
     * true：旋转件；
     * false：消耗件
     */
    private boolean isRotables;

    /**
     * 启动外观检查列表页面
     *
     * @param context     上下文
     * @param isRotables  true：旋转件；false：消耗件
     */
    public static void start(Context context, boolean isRotables) {
        // Only the cargo-type flag travels in the intent. initView reads it back with a default of
        // false, so an intent without the extra is treated as consumables.
        Intent intent = new Intent(context, AppearCheckListActivity.class);
        intent.putExtra(KEY_CARGO_TYPE, isRotables);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appear_check_list;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initView() {
        // 初始化ui
        statusLayout = findViewById(R.id.sl_appear_check_list);
        RecyclerView rvAppearCheckList = findViewById(R.id.rv_appear_check_list);
        // Loading is shown before any request, so the screen stays in that state until a callback
        // replaces it with the error state, the empty state or the list.
        statusLayout.showLoading();
        adapter = new AppearCheckListAdapter(this);
        adapter.setOnItemClickListener(this);
        // The flag must be read before getDataList runs below, because getAppearCheckList picks
        // the queried object from it.
        isRotables = getIntent().getBooleanExtra(KEY_CARGO_TYPE, false);

        // 为列表设置适配器
        rvAppearCheckList.setAdapter(adapter);

        // 获取列表数据
        getDataList();
    }

    /**
     * 列表Item点击
     *
     * @param recyclerView recyclerView
     * @param itemView     itemView
     * @param position     点击位置
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The bean's id is the value taken from the record's ID field during parsing, and it is
        // passed on unchanged with the flag.
        AppearCheckListBean bean = adapter.getItem(position);
        // 跳转外观检查单详情页
        AppearCheckActivity.start(this, bean.getId(), isRotables);
    }

    /**
     * Loading takes two steps: a session id is requested first with the device id, and only its
     * success starts the list query. A failure ends in the error state with the manager's message,
     * and no list request is sent.
     */
    private void getDataList() {
        // 获取sessionId
        String deviceId = SystemUtil.getDeviceId(this);
        BsSessionManager.getInstance().getSessionId(deviceId, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                getAppearCheckList(result);
            }

            @Override
            public void onFailure(String failMsg) {
                statusLayout.showError(failMsg);
            }
        });
    }

    /**
     * 获取外观检查列表数据
     *
     * @param sessionId sessionId
     */
    private void getAppearCheckList(String sessionId) {
        // 拼接字符串为JSON格式
        StringBuilder stringBuilder = new StringBuilder();
        // requestData is JSON built by hand. It holds the object name, the BS account id as both
        // PUser and caller, an empty condition, and a query option asking for batch 1 with a batch
        // size of 30.
        stringBuilder.append("{\"objectName\":\"");
        // true selects the rotables object name, false the consumables one.
        if (isRotables) {
            stringBuilder.append("CVO_AM_WarehouseManage_UnAppeaCheck");
        } else {
            stringBuilder.append("CV_AM_WarehouseManage_AppeaCheck");
        }
        stringBuilder.append("\",\"params\":{\"PUser\":\"").append(bsId)
                .append("\"},\"condition\":\"\",\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\"},\"caller\":\"")
                .append(bsId).append("\"}");
        String requestData = stringBuilder.toString();
        // 将会话id和requestData放到请求体中
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        // 设置请求路径和请求体
        Request request = new Request.Builder()
                .url("https://api.portal.example:81/livecloud/project/object/api/list.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 判断请求是否成功
                    boolean isSuccess = jsonObject.getBoolean("success");
                    // A response with success false ends in the error state with a fixed message.
                    // A missing key or a wrong type anywhere in the JSON lands in the catch below
                    // and shows the exception message instead.
                    if (!isSuccess) {
                        // 请求失败，弹框提示
                        statusLayout.showError("获取数据失败");
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray records = data.getJSONArray("formatRecords");
                    int size = records.length();
                    // An empty formatRecords array shows the empty state and leaves the adapter's
                    // data untouched.
                    if (size == 0) {
                        statusLayout.showEmpty();
                        return;
                    }
                    List<AppearCheckListBean> beanList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        JSONObject record = records.getJSONObject(i);
                        // 构造外观检查信息实体
                        AppearCheckListBean bean = new AppearCheckListBean();
                        // Each field in a record is itself an object. Id, source number and
                        // waybill are read from its value key, while warehouse and company are
                        // read from its displayValue key.
                        bean.setId(record.getJSONObject("ID").getString("value"));
                        bean.setSourceNo(record.getJSONObject("FSourceNo").getString("value"));
                        bean.setWaybill(record.getJSONObject("FWaybillNo").getString("value"));
                        bean.setWarehouse(record.getJSONObject("FWarehouseID").getString("displayValue"));
                        bean.setCompany(record.getJSONObject("FFinancialOrg").getString("displayValue"));
                        // 将外观检查实体添加到集合中
                        beanList.add(bean);
                    }
                    // 为列表设置数据
                    adapter.setData(beanList);
                    // 展示列表
                    statusLayout.hide();
                } catch (JSONException e) {
                    // One malformed record aborts the whole list: adapter.setData is never
                    // reached, so even records parsed before it are not shown.
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String failMsg) {
                statusLayout.showError(failMsg);
            }
        });
    }
}
