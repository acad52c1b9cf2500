/*
 * Phone-number login in two steps. A locally drawn image captcha must match before an SMS code is
 * requested, and the SMS code is then posted with the number to log in. Biometric login is offered
 * when the stored biometricLogin flag is set, and a successful prompt calls the same login
 * request. Privacy consent is saved to MMKV on every change. A successful login refreshes
 * UserManager from the response body, returns result code 100 and closes the screen.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.biometric.BiometricPrompt;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.LoginApi;
import com.renrivio.zhonghangcai.http.api.LoginCodeApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.util.MmkvUtil;
import com.renrivio.zhonghangcai.view.CountdownView;

/**
 * description 登录界面
 */
public final class LoginActivity extends BaseActivity {
    private EditText mobileEditText;
    private EditText captchaEditText;
    private EditText smsCaptchaEditText;
    private CountdownView countdownView;
    private ImageView captchaImageView;
    private CheckBox agreeCheckBox;
    /**
     * Created on the first prompt and reused by later prompts, together with promptInfo.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Text of the captcha image currently shown. It is replaced each time changeCode runs.
     */
    private String captcha;
    private TipDialog.Builder dialog;
    /**
     * Read once in initView, so changes to the stored flag while this screen is open are not seen.
     */
    private boolean biometricLogin;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_login;
    }

    @Override
    protected void initView(){
        mobileEditText = findViewById(R.id.et_mobile);
        captchaEditText = findViewById(R.id.et_captcha);
        smsCaptchaEditText = findViewById(R.id.et_sms_captcha);
        captchaImageView = findViewById(R.id.im_captcha);
        agreeCheckBox = findViewById(R.id.cb_agree);
        countdownView = findViewById(R.id.cv_countdown);
        dialog = new TipDialog.Builder(this);
        biometricLogin = MmkvUtil.getBoolean("biometricLogin");
        // The box is only ever unchecked here, never checked, so when consent is stored as true
        // the box keeps its layout state.
        if (!MmkvUtil.getBoolean("agree")) {
            agreeCheckBox.setChecked(false);
        }
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> MmkvUtil.setBoolean("agree", isChecked));
        // The prompt opens on entry when biometric login is on, and the fingerprint icon can
        // reopen it.
        if (biometricLogin) {
            showBiometricPrompt();
        }
        setOnClickListener(R.id.im_captcha, R.id.cv_countdown, R.id.btn_login, R.id.tv_privacy_policy,
                R.id.iv_fingerprint);
        // The first captcha is drawn before any click can arrive, so captcha is set by the time
        // onClick compares against it.
        changeCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cv_countdown) { // 获取验证码
            // Checks run in this order: consent, number, captcha entered, captcha match. The match
            // uses equals, so it is case-sensitive: an image of aB3d typed as ab3d is rejected.
            if (!agreeCheckBox.isChecked()) {
                dialog.showWarning("请先同意隐私政策");
                return;
            }
            String mobile = mobileEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                dialog.showWarning("请填写手机号码");
                return;
            }
            String pCaptcha = captchaEditText.getText().toString();
            if (TextUtils.isEmpty(pCaptcha)) {
                dialog.showWarning("请填写图形验证码");
                return;
            }
            if (!captcha.equals(pCaptcha)) {
                dialog.showError("图形验证码错误");
                return;
            }
            getRandCode(mobile);
        } else if (id == R.id.btn_login) { // 登录
            String mobile = mobileEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                dialog.showWarning("请填写手机号码");
                return;
            }
            String smsCode = smsCaptchaEditText.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                dialog.showWarning("验证码为空");
                return;
            }
            login(mobile, smsCode);
        } else if (id == R.id.im_captcha) {
            changeCode();
        } else if (id == R.id.tv_privacy_policy) { // 隐私政策
            BrowserActivity.start(this, "https://api-matrix.service.example:81/privacy.html", "隐私条款");
        } else if (id == R.id.iv_fingerprint) { // 指纹登录
            if (biometricLogin) {
                showBiometricPrompt();
            }
        }
    }

    private void changeCode() {
        // The new image and its text are taken together, and the image view is updated last.
        Bitmap bitmap = CodeUtil.getInstance().createBitmap();
        captcha = CodeUtil.getInstance().getCode();
        captchaImageView.setImageBitmap(bitmap);
    }

    private void showBiometricPrompt() {
        if (promptInfo == null) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("安全认证")
                    .setNegativeButtonText("取消")
                    .build();
        }
        if (biometricPrompt == null) {
            biometricPrompt = new BiometricPrompt(this, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    // On biometric success, the normal login request runs with an empty number and
                    // a fixed code instead of the typed fields.
                    login("", "<BIOMETRIC_LOGIN_CODE>");
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Errors whose text contains 取消, the cancel button text, are ignored, so
                    // cancelling shows no tip. Any other error text is shown as a warning.
                    if (String.valueOf(errString).contains("取消")) {
                        return;
                    }
                    dialog.showWarning(String.valueOf(errString));
                }
            });
        }
        biometricPrompt.authenticate(promptInfo);
    }

    private void getRandCode(String mobile) {
        dialog.showLoading("正在发送");
        EasyHttp.post(this)
                .api(new LoginCodeApi().setMobile(mobile))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The countdown starts only after the send succeeds.
                        countdownView.start();
                        dialog.showSuccess("发送成功");
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        dialog.showError(e.getMessage());
                    }
                });
    }

    private void login(String mobile, String smsCode) {
        dialog.showLoading("正在登录");
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setMobile(mobile)
                        .setCode(smsCode))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // User info is refreshed from the raw response before result code 100 is
                        // set and the screen closes. The dialog is dismissed first so it does not
                        // outlive the window.
                        UserManager.getInstance().refreshUserInfo(result);
                        setResult(100);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        dialog.showError(e.getMessage());
                    }
                });
    }
}
