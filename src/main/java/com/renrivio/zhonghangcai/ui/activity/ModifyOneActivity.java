/*
 * Runs the first step of changing the bound phone number: it requests a verification code, then
 * checks the code that was typed in. After a successful check it opens ChangeNewPhoneActivity.
 * When that page returns RESULT_OK, this activity passes RESULT_OK on to its caller and finishes,
 * so the whole flow closes in a chain. One TipDialog builder shows all loading, success, warning
 * and error messages.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.ModifyOneApi;
import com.renrivio.zhonghangcai.http.api.ModifyTwoApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.view.CountdownView;

public final class ModifyOneActivity extends BaseActivity {
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private TipDialog.Builder mDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_getauth_code;
    }

    @Override
    protected void initView() {
        mCodeView = findViewById(R.id.et_code);
        mCountdownView = findViewById(R.id.cv_auth_code);
        mDialog = new TipDialog.Builder(this);
        // The countdown view also works as the send code button, so tapping it calls
        // getCodeFromNet.
        setOnClickListener(R.id.cv_auth_code, R.id.commit);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cv_auth_code) {
            getCodeFromNet();
        } else if (id == R.id.commit) {
            // An empty code is caught locally with a warning and never reaches the server.
            if(TextUtils.isEmpty(mCodeView.getText().toString())) {
                mDialog.showWarning("验证码为空");
                return;
            }
            commitToNet();
        }
    }

    /**
     * 提交
     */
    private void commitToNet() {
        // The typed code goes through ModifyTwoApi. On success the dialog is dismissed before the
        // next screen opens, and on failure the exception message is shown.
        mDialog.showLoading("正在提交");
        EasyHttp.post(this)
                .api(new ModifyTwoApi().setRandCode(mCodeView.getText().toString()))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        mDialog.dismiss();
                        Intent intent = new Intent(ModifyOneActivity.this, ChangeNewPhoneActivity.class);
                        // Only RESULT_OK goes back up; a cancelled new phone step leaves this page
                        // open so the user can try again.
                        startActivityForResult(intent, (resultCode, data) -> {
                            if (resultCode == Activity.RESULT_OK) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        mDialog.showError(e.getMessage());
                    }
                });
    }

    /**
     * 请求验证码
     */
    private void getCodeFromNet() {
        // The countdown starts only after the server confirms the send, so a failed request leaves
        // the button ready to tap again.
        mDialog.showLoading("正在发送");
        EasyHttp.post(this)
                .api(new ModifyOneApi())
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        mCountdownView.start();
                        mDialog.showSuccess("发送成功");
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        mDialog.showError(e.getMessage());
                    }
                });
    }
}
