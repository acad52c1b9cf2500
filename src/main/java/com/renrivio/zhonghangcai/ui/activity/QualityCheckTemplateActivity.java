/*
 * Lets the user pick a quality template for the record given by the intent's "id", has the server
 * generate that template's indicators, lists them, lets each be edited, and returns the choice and
 * an overall result. initView shows a loading dialog and calls getTemplateList, which fills
 * templateIds. Picking a name in the MenuDialog calls addIndicator, which chains into
 * getIndicatorList to fill the adapter. Tapping a row opens QualityCheckIndicatorActivity, and on
 * RESULT_OK getIndicator refreshes only that row. All four requests share sessionId, id and bsId,
 * and all report progress and errors through the one TipDialog builder.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.netbean.IndicatorBean;
import com.renrivio.zhonghangcai.ui.adapter.QualityCheckIndicatorAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.view.HorizontalItemDecoration;
import com.renrivio.zhonghangcai.view.ItemBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QualityCheckTemplateActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Maps template display name to template ID and is filled only by getTemplateList. If two
     * records share a name, the later one overwrites the earlier, so each name keeps one ID. Being
     * a HashMap, the menu built from its keys does not follow server order.
     */
    private final Map<String, String> templateIds = new HashMap<>();

    /**
     * Read once when the activity object is constructed, and sent as both PUser and caller in
     * every request body.
     */
    private final String bsId = UserManager.getInstance().getBsId();

    /**
     * Record ID from the intent; it is sent as PID to the generation process and used in the query
     * condition that lists indicators.
     */
    private String id;
    /**
     * Sent as a form field with every request and passed on to the indicator detail screen.
     */
    private String sessionId;

    private ItemBar qualityCheckTemplateView;

    /**
     * Shared by all requests; each success path calls dismiss and each failure path calls
     * showError on this same builder.
     */
    private TipDialog.Builder dialog;

    private QualityCheckIndicatorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check_template;
    }

    @Override
    protected void initView() {
        qualityCheckTemplateView = findViewById(R.id.ib_quality_check_template);
        RecyclerView rvIndicatorList = findViewById(R.id.rv_indicator_list);

        dialog = new TipDialog.Builder(this);
        // getTemplateList shows no loading state of its own, so it relies on this call being made
        // before it.
        dialog.showLoading("正在加载");

        adapter = new QualityCheckIndicatorAdapter(this);
        adapter.setOnItemClickListener(this);
        rvIndicatorList.addItemDecoration(new HorizontalItemDecoration());
        rvIndicatorList.setAdapter(adapter);

        id = getIntent().getStringExtra("id");
        // Both extras must be read before getTemplateList runs, because its form body adds
        // sessionId.
        sessionId = getIntent().getStringExtra("sessionId");

        setOnClickListener(qualityCheckTemplateView);

        getTemplateList();
    }

    /**
     * Builds the result from the bar's current left text. If that text is not a key of
     * templateIds, templateId is null. The result is always RESULT_OK, even when no template was
     * picked.
     */
    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("templateName", qualityCheckTemplateView.getLeftText());
        intent.putExtra("templateId", templateIds.get(qualityCheckTemplateView.getLeftText().toString()));
        // When the adapter has no data, no checkResult extra is added at all. The value is put as
        // a char, so the caller has to read it as a char extra.
        if (adapter.getData() != null) {
            // '0' when any indicator result starts with '不', otherwise '1'
            char checkResult = '1';
            for (IndicatorBean indicatorBean : adapter.getData()) {
                // Every result built here is the inspect result, then a full-width space, then the
                // problem text. So charAt(0) is the first character of the inspect result, or that
                // space when the inspect result is empty.
                if (indicatorBean.getResult().charAt(0) == '不') {
                    checkResult = '0';
                    break;
                }
            }
            intent.putExtra("checkResult", checkResult);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_quality_check_template) {
            // The keys are copied at tap time. Before the template list arrives, or when it came
            // back empty, the tap does nothing.
            List<String> list = new ArrayList<>(templateIds.keySet());
            if (!list.isEmpty()) {
                new MenuDialog.Builder(this)
                        .setList(list)
                        .setListener((dialog1, position, string) -> {
                            // The chosen name is shown first, so a later onRightClick looks up the
                            // ID of this template.
                            qualityCheckTemplateView.setLeftText(string);
                            addIndicator(templateIds.get(string));
                        }).show();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        IndicatorBean indicatorBean = adapter.getItem(position);
        Intent intent = new Intent(this, QualityCheckIndicatorActivity.class);
        intent.putExtra("id", indicatorBean.getId());
        intent.putExtra("name", indicatorBean.getName());
        intent.putExtra("sessionId", sessionId);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                getIndicator(indicatorBean.getId(), position);
            }
        });
    }

    /**
     * Lists the user's templates with batchNo 1 and batchSize 30, so at most the first 30
     * templates load. The response needs "success" and data.formatRecords, each record holding
     * FName.value and ID.value. A missing key throws JSONException, and its message is shown in
     * the dialog.
     */
    private void getTemplateList() {
        String requestData = "{\"objectName\":\"CT_IM_QualityTemplate\",\"params\":{\"PUser\":\"" + bsId
                + "\"},\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\",\"queryCount\":true},\"caller\":\""
                + bsId + "\"}";
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.quality-service.example:81/livecloud/project/object/api/list.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("formatRecords");
                        int count = jsonArray.length();
                        // With zero records the map stays empty, so onClick never opens the menu.
                        if (count == 0) {
                            dialog.showError("质检模板为空");
                            return;
                        }
                        for (int i = 0; i < count; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Entries put before a record that fails to parse stay in the map,
                            // even though an error is shown.
                            templateIds.put(json.getJSONObject("FName").getString("value"), json.getJSONObject("ID").getString("value"));
                        }
                        dialog.dismiss();
                        return;
                    }
                    dialog.showError("获取数据失败");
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

    /**
     * Runs a server process that generates indicators for record id from the given template. A
     * "result" of 1 counts as success. The loading shown here stays up through getIndicatorList,
     * which dismisses it; any other result value shows an error and no list request is made.
     */
    private void addIndicator(String templateId) {
        dialog.showLoading("正在加载");
        // The previous template's indicators go now, so a failed or empty load leaves none behind.
        adapter.setData(null);
        String requestData = "{\"bizProcessName\":\"CT_IM_AnalysisCertificate_MTemplate\",\"params\":{\"PID\":\"" + id
                + "\",\"FQualityTemplateID\":\"" + templateId
                + "\",\"PUser\":\"" + bsId + "\"},\"variables\":{},\"caller\":\""
                + bsId + "\"}";
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.quality-service.example:81/service/LBREST/biz/execProcess")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("result") == 1) {
                        getIndicatorList();
                        return;
                    }
                    dialog.showError("生成质检指标失败");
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

    private void getIndicatorList() {
        String requestData = "{\"objectName\":\"CT_IM_AnalysisCertificate_QualityInsp\",\"params\":{},\"condition\":\"CT_IM_AnalysisCertificate_ID="
                + id + "\",\"queryOption\":{\"valueOption\":\"BOTH\",\"batchNo\":\"1\",\"batchSize\":\"30\",\"queryCount\":true},\"caller\":\""
                + bsId + "\"}";
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.quality-service.example:81/livecloud/project/object/api/list.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("formatRecords");
                        int count = jsonArray.length();
                        if (count == 0) {
                            // The adapter was already cleared by addIndicator, so an empty list
                            // leaves no rows.
                            dialog.showError("质检指标为空");
                            return;
                        }
                        // The adapter is set only after every record parses, so a JSONException
                        // partway leaves the list empty.
                        List<IndicatorBean> data = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            IndicatorBean indicatorBean = new IndicatorBean();
                            indicatorBean.setId(json.getJSONObject("ID").getString("value"));
                            indicatorBean.setName(json.getJSONObject("FIndiName").getString("displayValue"));
                            indicatorBean.setResult(json.getJSONObject("FInspectResult").getString("displayValue") + "　" + json.getJSONObject("FProblemDesc").getString("value"));
                            data.add(indicatorBean);
                        }
                        adapter.setData(data);
                        dialog.dismiss();
                        return;
                    }
                    dialog.showError("获取数据失败");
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

    /**
     * Fetches one indicator's detail by ID from data.columnMaps. It rebuilds the result string in
     * the same joined format as getIndicatorList, so the first-character check in onRightClick
     * keeps working.
     */
    private void getIndicator(String indicatorId, int position) {
        dialog.showLoading("正在加载");
        String requestData = "{\"objectName\":\"CT_IM_AnalysisCertificate_QualityInsp\",\"params\":{\"ID\":\"" + indicatorId + "\"},\"caller\":\""
                + bsId + "\"}";
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.quality-service.example:81/livecloud/project/object/api/detail.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject json = jsonObject.getJSONObject("data").getJSONObject("columnMaps");
                        // The bean is mutated in place, and setItem then tells the adapter that
                        // this position changed.
                        IndicatorBean indicatorBean = adapter.getItem(position);
                        indicatorBean.setResult(json.getJSONObject("FInspectResult").getString("displayValue") + "　" + json.getJSONObject("FProblemDesc").getString("value"));
                        adapter.setItem(position, indicatorBean);
                        dialog.dismiss();
                        return;
                    }
                    dialog.showError("更新失败");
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
