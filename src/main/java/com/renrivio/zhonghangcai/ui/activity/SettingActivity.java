/*
 * Settings page with a biometric login switch and entries for the privacy page and the about page.
 * The switch state is stored under the biometricLogin key. Turning it on needs a logged-in user, a
 * confirmation, a passed biometric prompt and a successful server call before the flag is saved as
 * true. Turning it off only saves false locally. The value read at startup is used to put the
 * switch back when enabling is refused or fails.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.AuthenticationCallback;
import androidx.biometric.BiometricPrompt.AuthenticationResult;
import androidx.biometric.BiometricPrompt.PromptInfo;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.MmkvUtil;
import com.renrivio.zhonghangcai.view.SwitchButton;

/**
 * @描述 设置页
 */
public final class SettingActivity extends BaseActivity {
    private SwitchButton biometricSwitchButton;
    /**
     * Read at startup and not changed afterwards, so every revert returns the switch to the state
     * the page opened with.
     */
    private boolean isSetBiometric;
    private TipDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        dialog = new TipDialog.Builder(this);
        biometricSwitchButton = findViewById(R.id.sb_set_biometric);
        isSetBiometric = MmkvUtil.getBoolean("biometricLogin");
        if (isSetBiometric) {
            biometricSwitchButton.setChecked(true);
        }
        biometricSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // An empty user name counts as not logged in; the switch is reset and nothing is
            // stored.
            if (UserManager.getInstance().getName().isEmpty()) {
                dialog.showWarning("请先登录");
                biometricSwitchButton.setChecked(isSetBiometric);
                return;
            }
            if (isChecked) {
                // The biometric prompt is started only after the user confirms this message.
                new MessageDialog.Builder(this)
                        .setContent("设置指纹登录后，下次登录即可免手机号和验证码登录，是否继续")
                        .setListener(dialog -> {
                            // BiometricPrompt needs a negative button text when device credentials
                            // are not allowed, so the builder must set one.
                            PromptInfo promptInfo = new PromptInfo.Builder().setTitle("安全认证").setNegativeButtonText("取消").build();
                            BiometricPrompt biometricPrompt = new BiometricPrompt(this, new AuthenticationCallback() {
                                @Override
                                public void onAuthenticationSucceeded(@NonNull AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    setBiometricAuth();
                                }

                                @Override
                                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                    // Errors include the user cancelling the prompt; the switch
                                    // goes back off and nothing is saved.
                                    biometricSwitchButton.setChecked(false);
                                    // SettingActivity.this is needed because the enclosing
                                    // lambda's parameter is also named dialog.
                                    SettingActivity.this.dialog.showError(String.valueOf(errString));
                                }
                            });
                            biometricPrompt.authenticate(promptInfo);
                        })
                        .show();
            } else {
                // Turning the switch off needs no server call.
                MmkvUtil.setBoolean("biometricLogin", false);
            }
        });
        setOnClickListener(R.id.ib_privacy, R.id.ib_about);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.ib_privacy) {
            BrowserActivity.start(this, "https://www.company.example/app/privacy.html", "隐私政策");
        } else if (v.getId() == R.id.ib_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    private void setBiometricAuth() {
        dialog.showLoading("正在设置");
        // The endpoint is given as a path string rather than an api object, and the flag is saved
        // as true only after the call succeeds.
        EasyHttp.post(this)
                .api("/system/biometric")
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String json) {
                        MmkvUtil.setBoolean("biometricLogin", true);
                        dialog.showSuccess("设置成功");
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                        // The switch returns to its startup state and the stored flag is left as
                        // it was.
                        biometricSwitchButton.setChecked(isSetBiometric);
                    }
                });
    }
}
