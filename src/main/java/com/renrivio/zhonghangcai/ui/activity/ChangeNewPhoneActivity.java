/*
 * Changes the account's bound phone to a new number. The user requests an SMS code for the new
 * number, then submits the number and the code together. Both requests go through EasyHttp with
 * this activity as owner and share one TipDialog builder for their tips. A successful submit
 * stores the new number in UserManager, returns RESULT_OK and closes the screen.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.EditMobileFourthApi;
import com.renrivio.zhonghangcai.http.api.EditMobileThirdApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.view.CountdownView;

/**
 * description 修改认证手机界面（新手机号）
 */
public final class ChangeNewPhoneActivity extends BaseActivity {
    private EditText mMobileView;
    private EditText mSmsCodeView;
    private CountdownView mCountdownView;
    /**
     * Shared by both requests and the input checks for warning, loading, success and error tips.
     */
    private TipDialog.Builder mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_new_phone;
    }

    @Override
    protected void initView() {
        mMobileView = findViewById(R.id.et_mobile);
        mSmsCodeView = findViewById(R.id.et_sms_code);
        mCountdownView = findViewById(R.id.cv_modify_countdown);
        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.cv_modify_countdown, R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only emptiness of the number is checked before the code is requested.
        if (id == R.id.cv_modify_countdown) {
            String mobile = mMobileView.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                mDialog.showWarning("手机号为空");
                return;
            }
            getSmsCode(mobile);
        } else if (id == R.id.btn_confirm) {
            // On confirm, only the code is checked for emptiness, and the number is sent as typed.
            String mobile = mMobileView.getText().toString();
            String sms = mSmsCodeView.getText().toString();
            if (TextUtils.isEmpty(sms)) {
                mDialog.showWarning("验证码为空");
                return;
            }
            commitToNet(mobile, sms);
        }
    }

    private void getSmsCode(String mobile) {
        mDialog.showLoading("正在发送");
        EasyHttp.post(this)
                .api(new EditMobileThirdApi().setMobile(mobile))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The countdown starts only after the send succeeds, so a failed send does
                        // not start it.
                        mCountdownView.start();
                        mDialog.showSuccess("发送成功");
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        mDialog.showError(e.getMessage());
                    }
                });
    }

    private void commitToNet(String mobile, String sms) {
        mDialog.showLoading("正在提交");
        EasyHttp.post(this)
                .api(new EditMobileFourthApi()
                        .setMobile(mobile)
                        .setCode(sms))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The number is read from the field again when the response arrives, not
                        // taken from the submitted argument.
                        UserManager.getInstance().setMobile(mMobileView.getText().toString());
                        // RESULT_OK tells the starting screen the number changed. The dialog is
                        // dismissed before finish so it is not left on a closing window.
                        setResult(RESULT_OK);
                        mDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        mDialog.showError(e.getMessage());
                    }
                });
    }
}
