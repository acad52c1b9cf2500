/*
 * Verifies the current phone before the bound mobile number is changed. The user requests a code,
 * types it and submits it, and only a successful check opens ChangeNewPhoneActivity. Both requests
 * share one TipDialog builder, which shows loading and then either success or the error message.
 * When the new-phone screen returns RESULT_OK, this screen passes RESULT_OK back to its caller and
 * closes, so success reaches the start of the chain; any other result leaves the user here to try
 * again.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.EditMobileFirst;
import com.renrivio.zhonghangcai.http.api.EditMobileSecondApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.view.CountdownView;

/**
 *    desc   : 验证短信验证码界面
 */
public final class SmsVerifyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_verify;
    }

    private EditText mSmsCodeView;
    private CountdownView mCountdownView;
    private TipDialog.Builder mDialog;

    @Override
    protected void initView() {
        mSmsCodeView = findViewById(R.id.et_sms_code);
        mCountdownView = findViewById(R.id.cv_modify_countdown);
        mDialog = new TipDialog.Builder(this);
        // The countdown view is itself the send button, so clicking it triggers getSmsCode.
        setOnClickListener(R.id.cv_modify_countdown, R.id.btn_next);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.cv_modify_countdown) {
            getSmsCode();
            return;
        }

        if (id == R.id.btn_next) {
            String smsCode = mSmsCodeView.getText().toString();
            // An empty code is rejected locally with a warning, and no request is sent.
            if (TextUtils.isEmpty(smsCode)) {
                mDialog.showWarning("验证码为空");
                return;
            }
            commitToNet(smsCode);
        }
    }

    private void getSmsCode() {
        mDialog.showLoading("正在发送");

        EasyHttp.post(this)
                .api(new EditMobileFirst())
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String response) {
                        // The countdown starts only after the server accepted the send, so a
                        // failed send leaves the button ready for another try.
                        mCountdownView.start();
                        mDialog.showSuccess("发送成功");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }

    private void commitToNet(String smsCode) {
        mDialog.showLoading("正在提交");

        EasyHttp.post(this)
                .api(new EditMobileSecondApi().setCode(smsCode))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String response) {
                        // The loading dialog is dismissed before navigating so it does not remain
                        // over this screen when the user comes back.
                        mDialog.dismiss();
                        Intent intent = new Intent(SmsVerifyActivity.this, ChangeNewPhoneActivity.class);
                        startActivityForResult(intent, (resultCode, data) -> {
                            // Only RESULT_OK from the new-phone screen closes this one; a back
                            // press there returns here with the code screen still open.
                            if (resultCode == RESULT_OK) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }
}
