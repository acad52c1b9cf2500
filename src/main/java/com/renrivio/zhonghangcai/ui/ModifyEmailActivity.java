/*
 * Changes the user's email: onSubmitClick requires a non-empty value that passes Utils.isEmail,
 * sends it through ModifyEmailApi and, on success, stores it in UserManager and closes the screen;
 * on failure the screen stays open with the error shown.
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.ModifyEmailApi;
import com.renrivio.zhonghangcai.util.Utils;
import com.renrivio.zhonghangcai.view.TipView;

public class ModifyEmailActivity extends BaseActivity {
    private EditText mEmailText;
    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
        mEmailText = findViewById(R.id.email);
        tipView = new TipView(this);
    }

    /**
     * Receives the clicked view but does not use it; all input comes from the email field.
     */
    public void onSubmitClick(View v){
        if (TextUtils.isEmpty(mEmailText.getText().toString())){
            tipView.showFail("请填写邮箱");
            return;
        }
        if (!Utils.isEmail(mEmailText.getText().toString())){
            tipView.showFail("请填写正确格式邮箱");
            return;
        }
        tipView.showProcess("正在提交");
        EasyHttp.post(this)
                .api(new ModifyEmailApi().setUserEmail(mEmailText.getText().toString()))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        UserManager instance = UserManager.getInstance(ModifyEmailActivity.this);
                        // The field's text is stored and saved, so other screens reading
                        // UserManager show the new address.
                        instance.email = mEmailText.getText().toString();
                        instance.save();
                        tipView.dismissProcess();
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
