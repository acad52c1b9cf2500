/*
 * Entry screen that first requires agreement to the privacy dialog and then checks whether the
 * stored login is still valid before opening the home screen. On first run, confirming the dialog
 * stores the flag in MMKV and goes straight home, while cancelling finishes this screen. On later
 * runs a saved user name triggers a refresh call whose JSON updates UserManager; without a name,
 * home opens after half a second. Every path except cancel ends in startMain, which launches the
 * next screen and finishes this one.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hjq.http.EasyHttp;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.RefreshApi;
import com.renrivio.zhonghangcai.ui.dialog.PrivacyDialog;
import com.renrivio.zhonghangcai.util.MmkvUtil;

/**
 *    desc   : 启动页界面
 */
public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Only on API 35 and above is the root layout padded by the system bar insets, which keeps
        // content out from under the status and navigation bars; returning windowInsets lets child
        // views still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rl_main), (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }

        // The same "isAgreePrivacy" key is written in onConfirm, so the dialog appears only until
        // it has been confirmed once.
        boolean isAgreedPrivacy = MmkvUtil.getBoolean("isAgreePrivacy");
        if (isAgreedPrivacy) {
            getUserInfo();
            return;
        }

        new PrivacyDialog.Builder(this)
                .setListener(new PrivacyDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        MmkvUtil.setBoolean("isAgreePrivacy", true);
                        startMain(true);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void getUserInfo() {
        UserManager userManager = UserManager.getInstance();
        // An empty name counts as no logged-in user, so no refresh is requested; the 500 ms delay
        // keeps the splash visible briefly.
        if (userManager.getName().isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> startMain(true), 500);
            return;
        }

        EasyHttp.get(this)
                .api(new RefreshApi())
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String json) {
                        userManager.refreshUserInfo(json);
                        startMain(true);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Only an HttpException clears the stored user and shows the toast saying
                        // the account was signed in on another device; other failures keep the
                        // stored user but still go to startMain(false).
                        if (throwable instanceof HttpException) {
                            Toast.makeText(SplashActivity.this,
                                    "您已在别的设备登录，此设备自动登出", Toast.LENGTH_LONG).show();
                            userManager.clearUserInfo();
                        }
                        startMain(false);
                    }
                });
    }

    /**
     * When not authorized, home is started with 3 and the login screen is started after it, so
     * login sits on top of home; both branches finish the splash so back never returns to it.
     */
    private void startMain(boolean isAuthorized) {
        if (isAuthorized) {
            HomeActivity.start(this);
        } else {
            HomeActivity.start(this, 3);
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
