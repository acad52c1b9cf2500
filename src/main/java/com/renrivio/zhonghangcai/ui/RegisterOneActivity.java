/*
 * Runs the first registration step: the phone number, a locally drawn picture captcha and an SMS
 * code. changeCode draws a captcha image and stores its text in theCode, and it runs once at
 * start-up and again on each tap of the image. Both the get-code and the next buttons compare the
 * typed picture code against theCode before any request is sent. A successful code send starts the
 * button countdown. A successful submit passes the phone number to RegisterTwoActivity and closes
 * this screen. The agreement links in the footer are routed through onUrlClick.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.RandCodeApi;
import com.renrivio.zhonghangcai.net.api.RegisterOneApi;
import com.renrivio.zhonghangcai.util.CallableURLSpan;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.util.CountDownTimerUtils;
import com.renrivio.zhonghangcai.util.OnURLClickListener;
import com.renrivio.zhonghangcai.view.TipView;

/**
 * 注册1
 */

public class RegisterOneActivity extends BaseActivity implements View.OnClickListener,  OnURLClickListener {


    private EditText phone;
    private EditText code;
    private ImageView im_code;//图形验证码
    private EditText et_piccode;
    private CountDownTimerUtils countDownTimerUtils;
    private TipView tip;
    /**
     * Text of the captcha currently shown, set only by changeCode; it is compared with the
     * lowercased input, so typed letters match regardless of case when this value is lowercase.
     */
    String theCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_old);

        phone = (EditText) findViewById(R.id.register_phone);
        code = (EditText) findViewById(R.id.register_code);
        final TextView getCodeView = findViewById(R.id.register_getcode);
        final Button nextButton = (Button) findViewById(R.id.register_next);
        ImageButton back = findViewById(R.id.other_back);
        im_code = findViewById(R.id.im_code);
        im_code.setOnClickListener(this);
        et_piccode = findViewById(R.id.et_piccode);

        TextView tvRegister =  findViewById(R.id.tv_register);
        // The footer is built from HTML, and CallableURLSpan.handleUrl receives this activity as
        // the OnURLClickListener whose onUrlClick handles the link; LinkMovementMethod makes the
        // link respond to taps.
        tvRegister.setText(CallableURLSpan.handleUrl(Html.fromHtml("注册即同意 <a href='http://portal.example:81/userAgree.htm'><font color='#ff0000'>《用户协议》和《隐私政策》</font></a>，如不同意，请停止注册。"),this));
        tvRegister.setMovementMethod(new LinkMovementMethod());

        tip = new TipView(this);

        //获取验证码按钮的倒计时设置
        countDownTimerUtils = new CountDownTimerUtils(getCodeView, 60000, 1000);

        getCodeView.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        back.setOnClickListener(v -> {
            finish();
        });

        // Drawing the first captcha here means theCode is set before the user can press either
        // button.
        changeCode();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the captcha image, the get-code button and the next button, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.im_code:
                changeCode();
                break;
            case R.id.register_getcode:            //点击获取验证码按钮
                // Checks run in order, and the first failure is the only message shown: phone
                // empty, then picture code empty, then picture code mismatch.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    tip.showFail("请填写手机号码");
                } else if (TextUtils.isEmpty(et_piccode.getText().toString())) {
                    tip.showFail("请填写图形验证码");
                } else if (theCode == null || !theCode.equals(et_piccode.getText().toString().toLowerCase())) {
                    tip.showFail("图形验证码有误");
                } else {
                    getCodeFromNet();
                }
                break;
            case R.id.register_next:
                // This step checks the SMS code and the picture code, but not the phone field; the
                // mobile sent is whatever the field holds at that moment.
                if (TextUtils.isEmpty(code.getText().toString())) {
                    tip.showFail("动态密码为空");
                } else if (TextUtils.isEmpty(et_piccode.getText().toString())) {
                    tip.showFail("请填写图形验证码");
                } else if (theCode == null || !theCode.equals(et_piccode.getText().toString().toLowerCase())) {
                    tip.showFail("图形验证码有误");
                } else {
                    // The progress tip stays up until either callback dismisses it.
                    tip.showProcess("正在提交");
                    EasyHttp.post(this)
                            .api(new RegisterOneApi()
                                    .setMobile(phone.getText().toString())
                                    .setRandomCode(code.getText().toString())
                            )
                            .request(new OnHttpListener<JSONObject>() {
                                @Override
                                public void onSucceed(JSONObject jsonObject) {
                                    tip.dismissProcess();
                                    // The phone number is handed on as the "phone" extra, and
                                    // finish removes this screen so going back skips it.
                                    Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                                    intent.putExtra("phone", phone.getText().toString());
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    tip.dismissProcess();
                                    tip.showFail(e.getMessage());
                                }
                            });


                }

                break;
            default:
                break;
        }
    }

    public void changeCode() {
        // The image is drawn before the code is read; this is the only place theCode changes.
        Bitmap bitmap = CodeUtil.getInstance().createBitmap();
        theCode = CodeUtil.getInstance().getCode();
        im_code.setImageBitmap(bitmap);
    }


    //发送获取验证码的网络请求
    private void getCodeFromNet() {
        tip.showProcess("正在发送");
        // The "register" type goes with the mobile number in the SMS code request.
        EasyHttp.post(this)
                .api(new RandCodeApi()
                        .setType("register")
                        .setMobile(phone.getText().toString())
                )
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        tip.dismissProcess();
                        // The countdown, built in onCreate on the get-code view with 60000 ms in
                        // total and 1000 ms steps, starts only after the server accepts the send.
                        countDownTimerUtils.start();
                        tip.showSucc( "发送成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        tip.dismissProcess();
                        tip.showFail(e.getMessage());
                    }
                });
    }

    @Override
    public boolean onUrlClick(String url) {
        // Only the agreement and privacy URLs open BrowserActivity, each with its own title; any other
        // link does nothing.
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
        // Returns true for every URL, including ones neither branch matches.
        return true;
    }
}
