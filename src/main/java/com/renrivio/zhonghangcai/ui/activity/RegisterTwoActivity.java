/*
 * Second registration step. It receives the mobile number already checked in step one through the
 * "mobile" intent extra. Tapping next runs checkAndRegister, which checks user name, email format
 * and company name in that order and stops at the first failure. If the email contains the
 * company's internal domain, a confirm dialog appears first, and register runs only from that
 * dialog's listener. register posts the mobile and profile fields, then on success shows a tip and
 * closes the page after two seconds.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.http.request.PostRequest;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.StringUtil;

/**
 *    desc   : 注册活动页
 */
public final class RegisterTwoActivity extends BaseActivity {

    private EditText userNameView,emailView,companyNameView;
    private TipDialog.Builder mDialog;
    private String mobile; // 手机号


    /**
     * The extra key here must match the one read in initView; a mismatch leaves mobile null in the
     * request.
     */
    public static void start(Context context , String mobile){
        Intent intent = new Intent(context,RegisterTwoActivity.class);
        intent.putExtra("mobile",mobile);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_register_info;
    }

    @Override
    protected void initView() {
        userNameView = findViewById(R.id.et_use_name);
        emailView = findViewById(R.id.et_email);
        companyNameView = findViewById(R.id.et_company_name);
        // Read once at creation and kept in a field, because register sends it while the other
        // fields are read live from the inputs.
        mobile=getIntent().getStringExtra("mobile");
        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.btn_next);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_next){
            checkAndRegister();
        }
    }

    private void checkAndRegister(){
        if (StringUtil.isEmpty(userNameView.getText().toString())) {
            mDialog.showWarning("用户名为空");
            return;
        }
        // Only a format check, so an empty email fails here with the format message rather than an
        // "empty" message.
        if (!StringUtil.isEmail(emailView.getText().toString())) {
            mDialog.showWarning("请输入正确格式邮箱");
            return;
        }
        if (StringUtil.isEmpty(companyNameView.getText().toString())) {
            mDialog.showWarning("公司名为空");
            return;
        }
        // 验证是否是内部账户
        if (emailView.getText().toString().contains("@company.example")){
            new MessageDialog.Builder(this)
                    .setContent("检测到您当前邮箱为公司内部邮箱，如果您是内部员工，无需注册，联系信息管理部" +
                            "开通账号即可，是否继续注册？")
                    .setListener(dialog -> {
                        // Runs only when the user confirms; declining sends nothing and leaves the
                        // form as it is.
                        register();
                    }).show();
            // This return keeps register from also running directly below, which would send a
            // second request without waiting for the user's choice.
            return;
        }

        register();
    }

    private void register(){
        mDialog.showLoading("正在注册");
        PostRequest request = EasyHttp.post(this)
                .api("/user/register/second")
                .addParams("mobile", mobile)
                .addParams("userName", userNameView.getText().toString())
                .addParams("userCompany", companyNameView.getText().toString())
                .addParams("userEmail", emailView.getText().toString());
        request.request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String t) {
                mDialog.showSuccess("注册成功");
                // The two-second delay keeps the success tip visible before the page closes.
                postDelayed(RegisterTwoActivity.this::finish, 2000);
            }

            @Override
            public void onFail(Exception e) {
                mDialog.showError(e.getMessage());
            }
        });
    }

}
