/*
 * Signs a user in by phone number and SMS code, or by fingerprint, and stores the profile the
 * server returns. An SMS code is requested only after the typed picture code matches theCode,
 * which changeCode refreshes together with the image, and a successful send starts a 60-second
 * countdown on the get-code view. loginFromNet sends mobile_phone and code to LoginApi, fills
 * UserManager from the answer, binds the push service, sets result 100 and finishes. When the
 * open_fingerprint preference is on, a passed fingerprint check first asks GetMobileApi for the
 * phone number tied to imei_id and then runs the same login.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.yf.verify.callback.FingerprintAuthenticatedCallback;
import com.yf.verify.fingerprint.FingerprintCharacterStepBuilder;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.GetMobileApi;
import com.renrivio.zhonghangcai.net.api.LoginApi;
import com.renrivio.zhonghangcai.net.api.RandCodeApi;
import com.renrivio.zhonghangcai.netbean.AuthBean;
import com.renrivio.zhonghangcai.netbean.ResultInfoBean;
import com.renrivio.zhonghangcai.netbean.UserAuthBean;
import com.renrivio.zhonghangcai.netbean.UserBean;
import com.renrivio.zhonghangcai.service.PushService;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.util.CountDownTimerUtils;
import com.renrivio.zhonghangcai.util.SpUtils;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText login_phone, login_code;

    private EditText et_piccode;
    /**
     * loginFromNet reads both of these fields, so every path sets them first: the login button
     * copies them from the inputs, and the fingerprint path takes the phone from the server answer
     * and the code from a fixed value.
     */
    private String mobile_phone, code;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Device id from SystemUtil, set in onCreate and sent by the fingerprint path to look up the
     * phone number.
     */
    private String imei_id = "";
    /**
     * Text of the picture code now on screen; each changeCode replaces it, so it pairs with the
     * latest image.
     */
    String theCode;
    private ImageView im_code;
    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_old);
        tipView = new TipView(this);
        // Read once at creation, so the fingerprint dialog appears only when the screen opens, not
        // when the preference changes later.
        boolean fingerprint = SpUtils.getInstance(LoginActivity.this).getBoolean("open_fingerprint");

        imei_id=SystemUtil.getDeviceId(this);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        LinearLayout ll_all=(LinearLayout)findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);
        im_code = (ImageView) findViewById(R.id.im_code);
        im_code.setOnClickListener(this);
        et_piccode = (EditText) findViewById(R.id.et_piccode);
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_code = (EditText) findViewById(R.id.login_code);
        TextView getcode = (TextView) findViewById(R.id.getcode);
        Button login = (Button) findViewById(R.id.login);
        Button register = (Button) findViewById(R.id.register);
        getcode.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        // Counts down 60000 ms in 1000 ms ticks on the get-code view; it is started only after an
        // SMS request succeeds.
        countDownTimerUtils = new CountDownTimerUtils(getcode, 60000, 1000);
        // Draws the first picture code before any click can happen, so theCode is set before the
        // get-code check reads it.
        changeCode();
        if (fingerprint) {
            FingerprintCharacterStepBuilder.newBuilder()
                    .setKeystoreAlias("key")//设置别名
                    .setFingerprintCallback(new FingerprintAuthenticatedCallback() {
                        @Override
                        public void onFingerprintSucceed() {
                            // Only success continues, to getMobilePhone; failure and cancel do
                            // nothing and leave the form open for manual login.
                            getMobilePhone();
                        }
                        @Override
                        public void onFingerprintFailed() {
                        }
                        @Override
                        public void onNoEnrolledFingerprints() {
                            tipView.showFail("未录入指纹");
                        }
                        @Override
                        public void onNonsupportFingerprint() {
                            tipView.showFail("暂不支持");
                        }
                        @Override
                        public void onFingerprintCancel() {
                        }

                    })
                    .build()
                    .show(this);
        }
    }
    InputMethodManager manager;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                // The phone number is checked first, then the picture code, and each missing field
                // stops the click with a warning.
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    tipView.showWarn("请填写手机号码");
                    return;
                }
                if (TextUtils.isEmpty(et_piccode.getText().toString())) {
                    tipView.showWarn("请填写图形验证码");
                    return;
                }
                // The typed text is lowercased before the comparison, so typing "AB3x" matches a
                // theCode of "ab3x"; a null theCode counts as a mismatch.
                if (theCode != null && theCode.equals(et_piccode.getText().toString().toLowerCase())) {
                    // The phone number is captured only on a match, so the SMS goes to the number
                    // in the box at this moment.
                    mobile_phone = login_phone.getText().toString();
                    getCodeFromNet();
                } else {
                    tipView.showFail("图形验证码错误");
                }
                break;
            case R.id.im_code:
                changeCode();
                break;
            case R.id.login:
                // Only the SMS code is checked here; the phone number is taken as typed, even when
                // empty, and judged by the server.
                if (TextUtils.isEmpty(login_code.getText().toString())) {
                    tipView.showWarn("验证码为空");
                    return;
                }
                mobile_phone = login_phone.getText().toString();
                code = login_code.getText().toString();
                tipView.showProcess("正在登录");
                loginFromNet();
                break;
            case R.id.register:
                // Opening registration also closes this screen, so back does not return to the
                // login form.
                Intent intent=new Intent(LoginActivity.this,RegisterOneActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 改变验证码，随机生成验证码
     */
    public void changeCode() {
        // The text is read right after the bitmap is created, and this order is what pairs the
        // shown image with theCode.
        Bitmap bitmap = CodeUtil.getInstance().createBitmap();
        theCode = CodeUtil.getInstance().getCode();
        im_code.setImageBitmap(bitmap);
    }

    /**
     * 登录
     */
    private void loginFromNet() {
        // Both the button path and the fingerprint path end here, with the process tip already
        // showing; every outcome below dismisses it.
        EasyHttp.post(this)
                .api(new LoginApi().setMobile(mobile_phone).setRandomCode(code))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String msg = result.getString("msg");
                        String users = result.getString("user");
                        String userImage = result.getString("userImage");

                        // "auth" holds the user's verification records, "user" the profile list,
                        // and "msg" the permission list that handleAuth turns into flags.
                        List<UserAuthBean> userAuthBeans = JSON.parseArray(result.getString("auth"), UserAuthBean.class);
                        List<UserBean> loginResp = JSON.parseArray(users, UserBean.class);
                        List<AuthBean> authBeans = JSON.parseArray(msg, AuthBean.class);
                        // Without at least one user the login counts as failed and nothing is
                        // stored.
                        if (loginResp == null || loginResp.size() == 0) {
                            tipView.dismissProcess();
                            tipView.showFail("系统错误");
                            return;
                        }

                        // Only the first user in the list is used for the profile fields.
                        UserBean userBean = loginResp.get(0);
                        UserManager instance = UserManager.getInstance(LoginActivity.this);
                        instance.handleAuth(loginResp,authBeans);
                        instance.imageUrl = userImage;
                        instance.nickname = userBean.getC_name();
                        instance.company = userBean.getC_company_name_app();
                        instance.email = userBean.getC_email();
                        instance.phone = userBean.getC_mobilephone();
                        instance.c_user_id = userBean.getC_user_id();
                        instance.userBeanStr = JSON.toJSONString(userBean);
                        // The raw permission JSON is kept as a string next to the flags handleAuth
                        // derived from it.
                        instance.authStr = msg;
                        // userAuthBeanStr is only overwritten when the server sends a record, so
                        // an absent "auth" leaves the earlier value in place.
                        if (userAuthBeans != null && userAuthBeans.size() > 0) {
                            instance.userAuthBeanStr = JSON.toJSONString(userAuthBeans.get(0));
                        }
                        // Persists the fields set above; the push binding and the result that
                        // follow assume a stored user.
                        instance.save();
                        PushService.getInstance().bind(LoginActivity.this);
                        tipView.dismissProcess();
                        // Result 100 goes back to the caller before finishing; MainActivity
                        // refreshes its Me tab on any result.
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }


    /**
     * 获得验证码
     */
    private void getCodeFromNet() {
        tipView.showProcess("正在发送");
        EasyHttp.post(this)
                .api(new RandCodeApi().setMobile(mobile_phone).setType("login"))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        tipView.dismissProcess();
                        // The countdown starts only on success, so a failed send leaves the
                        // get-code view available for another try.
                        countDownTimerUtils.start();
                        tipView.showSucc("发送成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * Fingerprint login: resolves the phone number for this device, then logs in with it.
     */
    private void getMobilePhone() {
        tipView.showProcess("正在登录");
        EasyHttp.post(this)
                .api(new GetMobileApi().setImei_id(imei_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String msg = result.getString("msg");
                        List<ResultInfoBean> resultInfoBeans = JSON.parseArray(msg, ResultInfoBean.class);
                        // An empty or unreadable list ends the attempt with a system-error tip and
                        // no login.
                        if (resultInfoBeans == null || resultInfoBeans.size() == 0) {
                            tipView.dismissProcess();
                            tipView.showFail("系统错误");
                            return;
                        }
                        //返回手机号码
                        mobile_phone = resultInfoBeans.get(0).getResult();
                        // On this path a fixed value stands in the place of the SMS code sent with
                        // the looked-up number.
                        code = "YOUR_FINGERPRINT_LOGIN_CODE";
                        // The "正在登录" process tip shown above stays up until loginFromNet dismisses
                        // it.
                        loginFromNet();
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
