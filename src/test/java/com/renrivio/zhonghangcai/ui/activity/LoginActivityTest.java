/*
 * Robolectric tests for LoginActivity against a TestServer. They cover an SMS-code login started
 * from the Me tab of HomeActivity, the checks that stop a code request or login before anything is
 * sent, and fingerprint login through ShadowBiometricPrompt. A successful login reply carries the
 * user JSON as a quoted string in msg. The activity stores it in UserManager, sets result code 100
 * and finishes, and the first test hands that result back to HomeActivity to see the Me tab
 * refresh. The agreement box and the biometricLogin flag are kept in MmkvUtil, so they carry over
 * to later activities built in the same test.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.fragment.MeFragment;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** Logging in from the Me tab: by SMS code with the picture captcha, and by fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The user record sent back on login; JSONObject.quote embeds it as a string inside msg, and
     * the name and email are checked after it is stored.
     */
    private static final String USER = "{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"email\":\"a@b.cn\","
            + "\"company\":\"公司\",\"avatar\":\"\",\"type\":1,\"bsId\":\"b1\"}";

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void smsLoginFromMeTabStoresUserAndReturnsResult() throws Exception {
        // HomeActivity is started with index 3, and meFragment then finds the MeFragment among its
        // fragments.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
        MeFragment me = meFragment(home);
        // Tapping the user info area starts LoginActivity; that same intent is reused to build the
        // login screen, so the result can later be delivered against it.
        me.requireView().findViewById(R.id.rl_user_info).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();

        // The privacy policy link starts a screen whose url extra is the policy page on the API
        // host.
        click(login, R.id.tv_privacy_policy);
        assertEquals("https://api-matrix.service.example:81/privacy.html",
                shadowOf(login).getNextStartedActivity().getStringExtra("url"));

        click(login, R.id.cb_agree);
        // Ticking the box stores agree in MmkvUtil at once, which is why a later LoginActivity
        // starts checked.
        assertTrue(MmkvUtil.getBoolean("agree"));
        type(login, R.id.et_mobile, "13800001234");
        // The picture captcha is read from CodeUtil's singleton, so typing its current code passes
        // the captcha check.
        type(login, R.id.et_captcha, CodeUtil.getInstance().getCode());
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        // Tapping the countdown view asks for the SMS code; after a successful reply it becomes
        // unclickable while it counts down.
        click(login, R.id.cv_countdown);
        TestServer.await(() -> "发送成功".equals(tip()));
        assertFalse(login.findViewById(R.id.cv_countdown).isClickable());
        RecordedRequest code = server.take();
        assertEquals("/user/login/getRandCode", code.getPath());
        assertEquals("13800001234", form(code).get("mobile"));

        type(login, R.id.et_sms_captcha, "6789");
        server.answer("{\"flag\":true,\"msg\":" + JSONObject.quote(USER) + "}");
        click(login, R.id.btn_login);
        // The activity finishes only after the reply is handled, so waiting on isFinishing covers
        // the whole round trip.
        TestServer.await(login::isFinishing);
        Map<String, String> sent = form(server.take());
        assertEquals("13800001234", sent.get("mobile"));
        assertEquals("6789", sent.get("code"));
        // Only the presence of version is checked, not its value.
        assertTrue(sent.containsKey("version"));
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("张三", UserManager.getInstance().getName());
        assertEquals("a@b.cn", UserManager.getInstance().getEmail());

        // The login result is delivered to HomeActivity by hand, and idling the main looper lets
        // the Me tab redraw with the stored name.
        shadowOf(home).receiveResult(started, 100, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((TextView) me.requireView().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void smsLoginChecksAgreementPhoneCaptchaAndCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        // Each check stops before any request and they run in a fixed order: agreement, mobile,
        // picture captcha present, captcha correct. Login with no SMS code is refused on its own.
        click(login, R.id.cv_countdown);
        assertEquals("请先同意隐私政策", tip());
        click(login, R.id.cb_agree);
        click(login, R.id.cv_countdown);
        assertEquals("请填写手机号码", tip());
        type(login, R.id.et_mobile, "13800001234");
        click(login, R.id.cv_countdown);
        assertEquals("请填写图形验证码", tip());
        // Appending a character makes the captcha wrong while keeping it non-empty, so the
        // mismatch branch is reached.
        type(login, R.id.et_captcha, CodeUtil.getInstance().getCode() + "x");
        click(login, R.id.cv_countdown);
        assertEquals("图形验证码错误", tip());
        click(login, R.id.btn_login);
        assertEquals("验证码为空", tip());
        assertEquals(0, server.server.getRequestCount());

        // The agreement stays given; the server's refusal shows its message and no countdown starts.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This second activity starts checked because the earlier click stored the agreement.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        type(login, R.id.et_mobile, "13800001234");
        type(login, R.id.et_captcha, CodeUtil.getInstance().getCode());
        server.answer("{\"flag\":false,\"msg\":\"该手机号未注册\"}");
        click(login, R.id.cv_countdown);
        TestServer.await(() -> "该手机号未注册".equals(tip()));
        // After a refused request the countdown view stays clickable, so the user can ask again.
        assertTrue(login.findViewById(R.id.cv_countdown).isClickable());
    }

    @Test
    public void fingerprintLoginPostsBiometricCode() throws Exception {
        // With the flag set before creation, the activity opens the biometric prompt by itself,
        // and idling lets it appear.
        MmkvUtil.setBoolean("biometricLogin", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        server.answer("{\"flag\":true,\"msg\":" + JSONObject.quote(USER) + "}");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestServer.await(login::isFinishing);
        RecordedRequest request = server.take();
        assertEquals("/user/login/appLogin", request.getPath());
        Map<String, String> form = form(request);
        // Fingerprint login posts an empty mobile and a fixed code in place of the SMS code.
        assertEquals("", form.get("mobile"));
        assertEquals("<BIOMETRIC_LOGIN_CODE>", form.get("code"));
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("张三", UserManager.getInstance().getName());
    }

    @Test
    public void fingerprintOnlyWhenEnabledAndErrorsShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without the biometricLogin flag, tapping the fingerprint icon opens no prompt.
        click(login, R.id.iv_fingerprint);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        MmkvUtil.setBoolean("biometricLogin", true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The error message of a failed authentication is shown as a tip once the looper has run.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "尝试次数过多");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("尝试次数过多", tip());
    }

    /**
     * Idles the main looper so the fragment transactions from setup have run, then returns the
     * first MeFragment, or fails the test if there is none.
     */
    static MeFragment meFragment(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return (MeFragment) fragment;
            }
        }
        throw new AssertionError("no MeFragment");
    }
}
