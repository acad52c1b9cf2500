/*
 * Collects the user name, company name and email for the phone number passed in by
 * RegisterOneActivity, and submits them as the second registration step. The complete button is
 * the only view wired to onClick, which validates the fields in order and sends the request only
 * if every check passes. On success a message is shown, and the screen closes two seconds later.
 * Footer agreement links go through onUrlClick, the same way as on the first step.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.RegisterTwoApi;
import com.renrivio.zhonghangcai.util.CallableURLSpan;
import com.renrivio.zhonghangcai.util.OnURLClickListener;
import com.renrivio.zhonghangcai.util.Utils;
import com.renrivio.zhonghangcai.view.TipView;

/**
 * 填写完善信息页面
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener,  OnURLClickListener {


    private EditText mPersonName; //用户名
    private EditText mCompanyName; //公司名
    private EditText mEmal; //邮箱


    /**
     * Taken from the "phone" extra set by RegisterOneActivity and sent unchanged as the mobile,
     * with no check on this screen.
     */
    private String phone; //注册的手机号

    private TipView mTipAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_register_info_old);

        mPersonName = (EditText) findViewById(R.id.personal_name);
        mCompanyName = (EditText) findViewById(R.id.company_name);
        mEmal = (EditText) findViewById(R.id.register_email);

        final TextView complete = (TextView) findViewById(R.id.writeinfo_complete);
        ImageButton back = findViewById(R.id.other_back);

        TextView tvRegister =  findViewById(R.id.tv_register);
        // The activity is passed as the OnURLClickListener, so taps on the link reach onUrlClick
        // below.
        tvRegister.setText(CallableURLSpan.handleUrl(Html.fromHtml("注册即同意 <a href='http://portal.example:81/userAgree.htm'><font color='#ff0000'>《用户协议》和《隐私政策》</font></a>，如不同意，请停止注册。"),this));
        tvRegister.setMovementMethod(new LinkMovementMethod());

        phone = getIntent().getStringExtra("phone");

        // This is the only view given this listener, which is why onClick ignores the view id.
        complete.setOnClickListener(this);

        mTipAlertDialog = new TipView(this);

        back.setOnClickListener(v -> finish());

    }


    @Override
    public void onClick(View v) {
        getDataFromNet();
    }


    //校验输入并提交注册信息
    private void getDataFromNet() {
        // Each check shows its own message and returns before any request, so fixing one field may
        // reveal the next error.
        if (Utils.isEmpty(mPersonName.getText().toString())) {
            mTipAlertDialog.showFail("用户名为空");
            return;
        }

        if (Utils.isEmpty(mCompanyName.getText().toString())) {
            mTipAlertDialog.showFail("公司名为空");
            return;
        }

        if (Utils.isEmpty(mEmal.getText().toString())) {
            mTipAlertDialog.showFail("邮箱为空");
            return;
        }

        // The format check runs only after the empty check has passed, so an empty email always
        // gets the "empty" message.
        if (!Utils.isEmail(mEmal.getText().toString())) {
            mTipAlertDialog.showFail("请输入正确格式邮箱");
            return;
        }

        // The progress tip is dismissed in both callbacks.
        mTipAlertDialog.showProcess("正在提交");
        EasyHttp.post(this)
                .api(new RegisterTwoApi()
                        .setMobile(phone)
                        .setUserName(mPersonName.getText().toString())
                        .setUserCompany(mCompanyName.getText().toString())
                        .setUserEmail(mEmal.getText().toString())
                )
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        mTipAlertDialog.dismissProcess();
                        mTipAlertDialog.showSucc("注册成功请重新登陆");
                        // The delayed finish is posted through the name field's view, giving the
                        // success message 2000 ms on screen before the activity closes.
                        mPersonName.postDelayed(() -> {
                            finish();
                        },2000);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the screen stays open with the fields intact, so the user can
                        // correct them and tap again.
                        mTipAlertDialog.dismissProcess();
                        mTipAlertDialog.showFail(e.getMessage());
                    }
                });


    }


    @Override
    public boolean onUrlClick(String url) {
        // Same link handling as RegisterOneActivity: only the agreement and privacy URLs open
        // BrowserActivity.
        if("http://portal.example:81/userAgree.htm".equals(url)){
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","用户协议");
            startActivity(intent);
        }else if("http://portal.example:81/privPolicy.htm".equals(url)){
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","隐私政策");
            startActivity(intent);
        }
        // Returns true for every URL, just as RegisterOneActivity does.
        return true;
    }
}
