/*
 * Runs the two-step check before a phone change: tapping the get-code view posts ModifyOneApi to
 * have a code sent, and on success starts the countdown; committing posts the typed code through
 * ModifyTwoApi and, if the server accepts it, opens ChangeNewPhoneActivity for a result. The
 * EditText, TipView and countdown are fields so both network callbacks can reach them after
 * onCreate has built them. A result code of 200 from the next screen is passed back up with the
 * same code and closes this one.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.ModifyOneApi;
import com.renrivio.zhonghangcai.net.api.ModifyTwoApi;
import com.renrivio.zhonghangcai.util.CountDownTimerUtils;
import com.renrivio.zhonghangcai.view.TipView;

public class ModifyOneActivity extends BaseActivity implements View.OnClickListener {

    private EditText code;
    private TipView tipView;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getauth_code_old);
        code = findViewById(R.id.et_code);
        TextView getCodeView = findViewById(R.id.get_code);
        Button commit = findViewById(R.id.commit);
        tipView = new TipView(this);
        // Built over the get-code view with 60000 and 1000, but only started once a code has been
        // sent successfully, not on the tap itself.
        countDownTimerUtils = new CountDownTimerUtils(getCodeView, 60000, 1000);
        getCodeView.setOnClickListener(this);
        commit.setOnClickListener(v -> {
            // Only emptiness is checked here; any non-empty text is sent and the server decides
            // whether it matches.
            if(TextUtils.isEmpty(code.getText().toString())){
                tipView.showFail("验证码为空");
                return;
            }
            commitToNet();
        });
    }

    private void commitToNet() {
        tipView.showProcess("正在提交");
        ModifyTwoApi modifyTwoApi = new ModifyTwoApi();
        modifyTwoApi.setRandCode(code.getText().toString());
        EasyHttp.post(ModifyOneActivity.this)
                .api(modifyTwoApi)
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        tipView.dismissProcess();
                        Intent intent = new Intent(ModifyOneActivity.this, ChangeNewPhoneActivity.class);
                        // Request code 100 ties the reply to the check in onActivityResult below.
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the new-phone screen, leaves this screen open
        // so the user can try again.
        if (requestCode == 100 && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the get-code view is registered with this listener, so every click here asks for a
        // new code.
        getCodeFromNet();
    }

    private void getCodeFromNet() {
        tipView.showProcess("正在发送");
        EasyHttp.post(this)
                .api(new ModifyOneApi())
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        tipView.dismissProcess();
                        countDownTimerUtils.start();
                        tipView.showSucc("发送成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
