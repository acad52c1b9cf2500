/*
 * Confirms a login that was requested by scanning a QR code. start() passes the scanned uid and a
 * type, initView changes the tip text for the "SSO_TV" type, and the login button posts the uid as
 * the session id. On success a message shows and the screen closes one second later; on failure
 * the error is shown and the screen stays open. The cancel button closes without any request.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.SsoLoginApi;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

/**
 *    desc   : 扫码登录界面
 */
public final class SsoLoginActivity extends BaseActivity {

    public static void start(Context context, String uid, String type) {
        Intent intent = new Intent(context, SsoLoginActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private String uid, type;
    private TipDialog.Builder mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sso_login;
    }

    @Override
    protected void initView() {
        TextView viewTips = findViewById(R.id.tv_login_tip);
        uid = getIntent().getStringExtra("uid");
        type = getIntent().getStringExtra("type");

        // Only "SSO_TV" replaces the tip text; any other type keeps the layout's default text.
        if ("SSO_TV".equals(type)) {
            viewTips.setText(R.string.sso_tv_login_tip);
        }

        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.btn_login, R.id.btn_cancal_login);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.btn_login) {
            // The request is sent only when type is exactly "SSO"; for any other type the click
            // returns without doing anything.
            if ("SSO".equals(type)) {
                enterSsoLogin(uid);
            }

            return;
        }

        if (id == R.id.btn_cancal_login) {
            finish();
        }
    }

    private void enterSsoLogin(String sessionId) {
        mDialog.showLoading("正在登录");

        EasyHttp.post(this)
                .api(new SsoLoginApi().setSessionId(sessionId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String response) {
                        mDialog.showSuccess("登录成功");
                        // The one-second delay lets the success message be seen before the screen
                        // closes.
                        postDelayed(() -> finish(), 1000);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        mDialog.showError(throwable.getMessage());
                    }
                });
    }
}
