/*
 * Lets the user switch to a new phone number in two steps. The code button checks that the phone
 * field is non-empty and calls ModifyThreeApi; only a successful send starts the countdown. Submit
 * checks the code field and sends phone and code through ModifyFourApi. On success the number is
 * saved to UserManager, result 200 is set and the screen closes. Each request shows a progress tip
 * that is dismissed before the outcome tip appears.
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.ModifyFourApi;
import com.renrivio.zhonghangcai.net.api.ModifyThreeApi;
import com.renrivio.zhonghangcai.util.CountDownTimerUtils;
import com.renrivio.zhonghangcai.view.TipView;

public class ChangeNewPhoneActivity extends BaseActivity {

    private CountDownTimerUtils countDownTimerUtils; //验证码计时器
    private EditText mPhone;
    private EditText code;
    private TipView tipView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_new_phone_old);
        mPhone = findViewById(R.id.change_phone_et);
        TextView tv_get_code = findViewById(R.id.get_code_change);
        Button commitPhone = findViewById(R.id.commit_change);
        code = findViewById(R.id.change_code);
        tipView = new TipView(ChangeNewPhoneActivity.this);
        // A total of 60 * 1000 ms with 1000 ms ticks gives 60 one-second ticks on the code button.
        countDownTimerUtils =  new CountDownTimerUtils(tv_get_code, 60 * 1000, 1000);
        tv_get_code.setOnClickListener(v ->{
            if(TextUtils.isEmpty(mPhone.getText().toString())){
                tipView.showFail("手机号为空");
                return;
            }
            getCodeFromNet();
        });
        commitPhone.setOnClickListener(v ->{
            // Only the code field is checked here. The phone is read again at submit time, so
            // editing it after the code arrives sends the edited number.
            if(TextUtils.isEmpty(code.getText().toString())){
                tipView.showFail("验证码为空");
                return;
            }
            commitToNet();
        });
    }
    private void commitToNet() {
        tipView.showProcess("正在提交");
        EasyHttp.post(this)
                .api(new ModifyFourApi().setMobile(mPhone.getText().toString()).setRandCode(code.getText().toString()))
                .request(new OnHttpListener<JSONObject>(){
                    @Override
                    public void onSucceed(JSONObject result){
                        tipView.dismissProcess();
                        UserManager userManager = UserManager.getInstance(ChangeNewPhoneActivity.this);
                        // The number is read from the field when the response arrives, not when
                        // the request was sent.
                        userManager.phone = mPhone.getText().toString();
                        userManager.save();
                        // 200 is a custom code, not RESULT_OK, so a caller's result handling must
                        // compare against 200.
                        setResult(200);
                        finish();
                    }
                    @Override
                    public void onFail(Exception e){
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    private void getCodeFromNet(){
        tipView.showProcess("正在发送");
        EasyHttp.post(this).api(new ModifyThreeApi().setMobile(mPhone.getText().toString()))
                .request(new OnHttpListener<JSONObject>(){
                    @Override
                    public void onSucceed(JSONObject result){
                        tipView.dismissProcess();
                        // The countdown starts only after a confirmed send, so a failed request
                        // starts no countdown.
                        countDownTimerUtils.start();
                        tipView.showSucc("发送成功");
                    }
                    @Override
                    public void onFail(Exception e){
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
