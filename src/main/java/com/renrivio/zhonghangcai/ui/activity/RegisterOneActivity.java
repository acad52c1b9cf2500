/*
 * First registration step. changeCode draws a picture captcha and stores its text in mPicCode, and
 * onClick checks the user's typed text against it. Tapping the countdown view checks the agreement
 * box, the mobile number and the captcha, then getCodeFromNet asks the server to send an SMS code
 * and starts the countdown. The next button checks the captcha and SMS code again, then posts the
 * mobile and SMS code to the first registration API. On success it passes the mobile to
 * RegisterTwoActivity and closes this page. changeCode must run before any click, because onClick
 * calls equals on mPicCode.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.http.request.PostRequest;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.view.CountdownView;

/**
 *    desc   : 注册活动页
 */
public final class RegisterOneActivity extends BaseActivity {

    /**
     * Text input is read at the moment a click or callback runs, so the mobile forwarded on
     * success is whatever the field holds when the response arrives.
     */
    private EditText mMobileView, mPicCodeView, mSmsCodeView;
    private CountdownView mCountdownView; // 验证码
    private ImageView mPicCodeImageView;
    private TipDialog.Builder mDialog;
    /**
     * Set only by changeCode; it is replaced each time the captcha image is tapped, so an older
     * image's text stops matching.
     */
    private String mPicCode; // 图片验证码的值
    private CheckBox mAgreeView; // 同意协议按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        mMobileView = findViewById(R.id.et_mobile);
        mPicCodeView = findViewById(R.id.et_pic_code);
        mSmsCodeView = findViewById(R.id.et_sms_code);
        mCountdownView = findViewById(R.id.cv_register_countdown);
        mAgreeView = findViewById(R.id.cb_agree);
        mPicCodeImageView = findViewById(R.id.im_pic_code);
        mDialog = new TipDialog.Builder(this);
        setOnClickListener(R.id.cv_register_countdown, R.id.btn_next, R.id.im_pic_code, R.id.tv_privacy_policy);
        // This runs here so mPicCode is non-null before the first onClick dereferences it.
        changeCode(); // 初始化图形验证码
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cv_register_countdown) { // 获取验证码
            if (!mAgreeView.isChecked()) {
                mDialog.showWarning("请先同意隐私政策");
                return;
            }
            if (TextUtils.isEmpty(mMobileView.getText().toString())) {
                mDialog.showWarning("请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(mPicCodeView.getText().toString())) {
                mDialog.showWarning("请填写图形验证码");
                return;
            }
            // The typed text is lowercased before the exact comparison, so typing "AbC" matches a
            // stored "abc", while a stored value with capitals could never match.
            if (!mPicCode.equals(mPicCodeView.getText().toString().toLowerCase())) {
                mDialog.showError("图形验证码有误");
                return;
            }
            getCodeFromNet();
        }

        else if (id == R.id.btn_next) {
            if (TextUtils.isEmpty(mPicCodeView.getText().toString())) {
                mDialog.showWarning("请填写图形验证码");
                return;
            }
            if (!mPicCode.equals(mPicCodeView.getText().toString().toLowerCase())) {
                mDialog.showWarning("图形验证码有误");
                return;
            }
            if (TextUtils.isEmpty(mSmsCodeView.getText().toString())) {
                mDialog.showWarning("动态密码为空");
                return;
            }
            // The loading tip stays until a callback replaces it, either by dismiss on success or
            // by an error message on failure.
            mDialog.showLoading("正在提交");
            PostRequest request = EasyHttp.post(this)
                    .api("/user/register/first")
                    .addParams("mobile", mMobileView.getText().toString())
                    .addParams("randomCode",mSmsCodeView.getText().toString());
            request.request(new OnHttpListener<String>() {
                @Override
                public void onSucceed(String t) {
                    mDialog.dismiss();
                    // finish() follows the start call so the back button from step two skips this
                    // page.
                    RegisterTwoActivity.start(RegisterOneActivity.this,mMobileView.getText().toString());
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    mDialog.showError(e.getMessage());
                }
            });
        }
        else if (id == R.id.im_pic_code) {
            changeCode();
        }
        else if (id == R.id.tv_privacy_policy) {
            BrowserActivity.start(this,"https://app.example:81/privPolicy.htm","隐私条款");
        }
    }

    /**
     * 更换验证码
     */
    public void changeCode() {
        // The bitmap is created before getCode is read, so mPicCode holds the text of the image
        // just drawn.
        Bitmap bitmap=CodeUtil.getInstance().createBitmap();
        mPicCode=CodeUtil.getInstance().getCode();

        mPicCodeImageView.setImageBitmap(bitmap);
    }

    private void getCodeFromNet(){
        mDialog.showLoading("正在发送");
        PostRequest request = EasyHttp.post(this)
                .api("/user/register/getRandCode")
                .addParams("mobile", mMobileView.getText().toString());
        request.request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String t) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button tappable for a retry.
                mCountdownView.start();
                mDialog.showSuccess("发送成功");
            }

            @Override
            public void onFail(Exception e) {
                mDialog.showError(e.getMessage());
            }
        });
    }


}
