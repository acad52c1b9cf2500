/*
 * Records the result of one quality-inspection indicator. The page shows the indicator name from
 * the intent, takes a pass/fail choice and an optional problem description, and posts an UPDATE
 * for the record whose id arrived in the intent. On success it sets RESULT_OK and closes from the
 * success dialog's callback. Otherwise it shows the error and stays open.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class QualityCheckIndicatorActivity extends BaseActivity {

    /**
     * Read once when the activity object is created, and sent as the caller in the request body.
     */
    private final String bsId = UserManager.getInstance().getBsId();
    private TipDialog.Builder dialog;

    private RadioGroup checkResultView;
    private EditText issueView;
    private String sessionId;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check_indicator;
    }

    @Override
    protected void initView() {
        TextView nameView = findViewById(R.id.tv_indicator_name);
        checkResultView = findViewById(R.id.rg_indicator_check);
        issueView = findViewById(R.id.et_issue);

        dialog = new TipDialog.Builder(this);

        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        sessionId = getIntent().getStringExtra("sessionId");
        // 填充页面
        nameView.setText(name);

        setOnClickListener(R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_submit) {
            char checkResult;
            int checkedId = checkResultView.getCheckedRadioButtonId();
            // Only rb_indicator_check_n gives '2'. Any other choice, including no selection (-1),
            // gives '1'.
            if (checkedId == R.id.rb_indicator_check_n) {
                checkResult = '2';
            } else {
                checkResult = '1';
            }
            submit(checkResult, issueView.getText().toString());
        }
    }

    private void submit(char result, String desc) {
        dialog.showLoading("正在提交");
        // The JSON is built by hand. The result char goes in raw because it can only be '1' or
        // '2'.
        StringBuilder requestData = new StringBuilder()
                .append("{\"objectName\":\"CT_IM_AnalysisCertificate_QualityInsp\",\"caller\":\"")
                .append(bsId)
                .append("\",\"params\":{\"ID\":\"")
                .append(id)
                .append("\"},\"objectFormData\":{\"columnMaps\":{")
                .append("\"FInspectResult\":{\"name\":\"FInspectResult\",\"value\":\"")
                .append(result);
        // An empty description leaves the FProblemDesc field out entirely instead of sending an
        // empty value.
        if (!desc.isEmpty()) {
            // 转义用户输入，使其可安全放入 JSON 字符串值中
            String quotedDesc = JSONObject.quote(desc);
            requestData.append("\"},\"FProblemDesc\":{\"name\":\"FProblemDesc\",\"value\":\"")
                    .append(quotedDesc, 1, quotedDesc.length() - 1);
        }
        // Closes the last value and field, then columnMaps and objectFormData, and adds operate
        // before closing the root.
        requestData.append("\"}}},\"operate\":\"UPDATE\"}");

        RequestBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData.toString())
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        setResult(Activity.RESULT_OK);
                        // The result is set first, so it is already in place when finish runs from
                        // the dialog callback.
                        dialog.showSuccessWithCallback("提交成功", () -> finish());
                    } else {
                        dialog.showError("提交失败");
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dialog.showError(errorMessage);
            }
        });
    }
}
