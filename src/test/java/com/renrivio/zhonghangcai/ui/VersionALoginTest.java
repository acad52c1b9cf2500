/*
 * Tests the login and registration screens with MyApplication as the application. Each test starts
 * signed out, queues server answers written as single-quoted JSON, drives the screens with the Ui
 * helpers type and click, and then checks the request paths, the form fields and the toast text
 * from tip(). SMS login needs a phone number and the picture code from CodeUtil before a code is
 * requested. Fingerprint login starts during setup when SpUtils has it enabled, and it asks the
 * server for the phone number that belongs to the device id. Registration checks the SMS code in
 * RegisterOneActivity, then sends the profile from RegisterTwoActivity, which finishes after a
 * delay.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.util.CodeUtil;
import com.renrivio.zhonghangcai.util.SpUtils;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.yf.verify.fingerprint.FingerprintCharacter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Version A: log in by SMS code or fingerprint, and register in two steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionALoginTest {

    /**
     * The success envelope; flag is the string 'true', which the app treats as success.
     */
    static final String OK = "{'flag':'true','msg':''}";

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signOut() {
        // Stores an empty user so that no login leaks from one test into the next.
        VersionAPagesTest.storeUser("", false);
    }

    @Test
    public void loginFromMeTabStoresUserAndOpensTabs() throws Exception {
        // The login screen is built from the very intent the Me tab started, so the result at the
        // end of the test can be routed back to main.
        MainActivity main = VersionAPagesTest.meTab(server, "", false);
        Intent started = VersionAPagesTest.opened(main, R.id.personal_information);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();

        type(login, R.id.login_phone, "13800001234");
        // Typed in upper case; the check still accepts it.
        type(login, R.id.et_piccode, CodeUtil.getInstance().getCode().toUpperCase());
        server.answer(OK);
        click(login, R.id.getcode);
        TestServer.await(() -> "发送成功".equals(tip()));
        RecordedRequest code = server.take();
        assertEquals("/user/login/getRandCode", code.getPath());
        assertEquals("13800001234", form(code).get("mobile"));

        type(login, R.id.login_code, "6789");
        // An internal user ("0") with two powers; the assertions further down expect the approvals
        // flag, the flags for these two powers, and picking_part left false.
        server.answer(user("赵六", "0", "[{'c_power_name':'码上办'},{'c_power_name':'会议室'}]", "[{'c_auth_status':1}]"));
        click(login, R.id.login);
        TestServer.await(login::isFinishing);
        RecordedRequest enter = server.take();
        assertEquals("/user/login/enterLogin", enter.getPath());
        assertEquals("6789", form(enter).get("randomCode"));
        // LoginActivity reports success with result code 100, and main receives that same code
        // further down.
        assertEquals(100, shadowOf(login).getResultCode());
        UserManager user = UserManager.getInstance(login);
        assertEquals("赵六", user.nickname);
        assertEquals("13800001234", user.phone);
        // userImage is stored as it is, without decoding.
        assertEquals("QUJD", user.imageUrl);
        assertTrue(user.shenpi && user.mashangban && user.meeting_room && !user.picking_part);
        assertTrue(user.userAuthBeanStr.contains("\"c_auth_status\":1"));

        shadowOf(main).receiveResult(started, 100, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("赵六", ((TextView) main.findViewById(R.id.me_person_name)).getText().toString());
        // Opening the approvals tab sends /user/login/refresh, so its answer is queued before the
        // click.
        server.answer(user("赵六", "0", "[]", "[]"));
        click(main, R.id.ll_sp);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_viewpager) instanceof ApproveFragment);
        assertEquals("/user/login/refresh", server.take().getPath());
    }

    @Test
    public void loginMistakesAndRefusalsShowTheirMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.getcode);
        assertEquals("请填写手机号码", tip());
        type(login, R.id.login_phone, "13800001234");
        click(login, R.id.getcode);
        assertEquals("请填写图形验证码", tip());
        type(login, R.id.et_piccode, CodeUtil.getInstance().getCode() + "x");
        click(login, R.id.getcode);
        assertEquals("图形验证码错误", tip());
        click(login, R.id.login);
        assertEquals("验证码为空", tip());
        // All four mistakes are caught on the device; none of them reaches the server.
        assertEquals(0, server.server.getRequestCount());

        type(login, R.id.et_piccode, CodeUtil.getInstance().getCode());
        server.answer("{'flag':'false','msg':'该手机号未注册'}");
        click(login, R.id.getcode);
        TestServer.await(() -> "该手机号未注册".equals(tip()));
        type(login, R.id.login_code, "6789");
        server.answer("{'flag':'false','msg':'验证码错误'}");
        click(login, R.id.login);
        TestServer.await(() -> "验证码错误".equals(tip()));
        // flag is true but the user list is empty, which produces the generic system error while
        // the screen stays open with no waiting indicator.
        server.answer("{'flag':'true','msg':[],'user':[]}");
        click(login, R.id.login);
        TestServer.await(() -> "系统错误".equals(tip()));
        assertFalse(login.isFinishing() || waiting());
        assertEquals("", UserManager.getInstance(login).nickname);
    }

    @Test
    public void fingerprintLoginAsksServerForPhoneThenLogsIn() throws Exception {
        // With fingerprint enabled, LoginActivity starts verifying during setup, and each build
        // uses the next outcome set on FingerprintCharacter.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).setBoolean("open_fingerprint", true);
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.SUCCEED);
        // Two answers: the phone lookup by device id, then the login itself.
        server.answer("{'flag':'true','msg':[{'result':'13900005678'}]}").answer(user("钱七", "1", "[]", "[]"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.await(login::isFinishing);
        RecordedRequest imei = server.take();
        assertEquals("/system/getMobileByImei", imei.getPath());
        assertEquals(SystemUtil.getDeviceId(login), form(imei).get("imei_id"));
        Map<String, String> enter = form(server.take());
        assertEquals("13900005678", enter.get("mobile"));
        assertEquals("YOUR_FINGERPRINT_LOGIN_CODE", enter.get("randomCode"));
        assertEquals("钱七", UserManager.getInstance(login).nickname);

        // A device without a sensor, one without fingerprints, and a device the server does not know.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("暂不支持", tip());
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.NO_ENROLLED);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("未录入指纹", tip());
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.SUCCEED);
        // One answer for each of the next two builds: a refusal carrying its own message, then a
        // success with an empty list, which gives the generic error.
        server.answer("{'flag':'false','msg':'设备未绑定'}").answer("{'flag':'true','msg':[]}");
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestServer.await(() -> "设备未绑定".equals(tip()));
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.SUCCEED);
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestServer.await(() -> "系统错误".equals(tip()));
        assertFalse(waiting());
    }

    @Test
    public void registerInTwoStepsFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        assertTrue(login.isFinishing());
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        TextView agreement = one.findViewById(R.id.tv_register);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text opens BrowserActivity with the
        // agreement's title and page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) browser.findViewById(R.id.tv_browser_title)).getText().toString());
        assertEquals("http://portal.example:81/userAgree.htm", shadowOf(VersionAPagesTest.web(browser, R.id.wv_browser_view)).getLastLoadedUrl());

        type(one, R.id.register_phone, "13800001234");
        type(one, R.id.et_piccode, CodeUtil.getInstance().getCode());
        server.answer(OK);
        click(one, R.id.register_getcode);
        TestServer.await(() -> "发送成功".equals(tip()));
        RecordedRequest code = server.take();
        assertEquals("/user/register/getRandCode", code.getPath());
        assertEquals("13800001234", form(code).get("mobile"));
        type(one, R.id.register_code, "6789");
        server.answer(OK);
        // Once the code is verified, the first screen finishes and starts the second, passing the
        // phone number that /user/register/second later sends as mobile.
        click(one, R.id.register_next);
        TestServer.await(one::isFinishing);
        RecordedRequest first = server.take();
        assertEquals("/user/register/first", first.getPath());
        assertEquals("6789", form(first).get("randomCode"));

        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        type(two, R.id.personal_name, "孙八");
        type(two, R.id.company_name, "航材公司");
        type(two, R.id.register_email, "sun@b.cn");
        server.answer(OK);
        click(two, R.id.writeinfo_complete);
        TestServer.await(() -> "注册成功请重新登陆".equals(tip()));
        RecordedRequest second = server.take();
        assertEquals("/user/register/second", second.getPath());
        Map<String, String> sent = form(second);
        assertEquals("13800001234", sent.get("mobile"));
        assertEquals("孙八", sent.get("userName"));
        assertEquals("航材公司", sent.get("userCompany"));
        assertEquals("sun@b.cn", sent.get("userEmail"));
        // Right after success only the toast is shown; the screen finishes once the main looper
        // has been idled for 2000 ms.
        assertFalse(two.isFinishing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(two.isFinishing());
    }

    @Test
    public void registerMistakesAndRefusalsShowTheirMessages() throws Exception {
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        click(one, R.id.register_getcode);
        assertEquals("请填写手机号码", tip());
        type(one, R.id.register_phone, "13800001234");
        click(one, R.id.register_getcode);
        assertEquals("请填写图形验证码", tip());
        // The empty SMS code is reported before the picture code is checked; the wrong picture
        // code is only reported once the SMS code is filled in.
        click(one, R.id.register_next);
        assertEquals("动态密码为空", tip());
        type(one, R.id.register_code, "6789");
        type(one, R.id.et_piccode, CodeUtil.getInstance().getCode() + "x");
        click(one, R.id.register_next);
        assertEquals("图形验证码有误", tip());
        type(one, R.id.et_piccode, CodeUtil.getInstance().getCode());
        server.answer("{'flag':'false','msg':'该手机号已注册'}");
        click(one, R.id.register_next);
        TestServer.await(() -> "该手机号已注册".equals(tip()));
        assertFalse(one.isFinishing());

        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class,
                new Intent().putExtra("phone", "13800001234")).setup().get();
        // Each click reports the next empty field, which is then filled with "sun"; the fourth
        // click rejects "sun" as an email because of its format.
        String[] messages = {"用户名为空", "公司名为空", "邮箱为空", "请输入正确格式邮箱"};
        int[] fields = {R.id.personal_name, R.id.company_name, R.id.register_email};
        for (int i = 0; i < messages.length; i++) {
            click(two, R.id.writeinfo_complete);
            assertEquals(messages[i], tip());
            if (i < fields.length) {
                type(two, fields[i], "sun");
            }
        }
        // The single request is the refused /user/register/first; none of the clicks on the second
        // screen reached the server.
        assertEquals(1, server.server.getRequestCount());
    }

    /** The envelope of enterLogin and refresh; external "0" marks an internal user. */
    static String user(String name, String external, String powers, String auth) {
        // The envelope returned by enterLogin and refresh: powers becomes msg, auth becomes auth,
        // and the user list holds one entry.
        return "{'flag':'true','msg':" + powers + ",'userImage':'QUJD','auth':" + auth + ",'user':[{'c_name':'" + name
                + "','b_external_user_app':'" + external + "','c_mobilephone':'13800001234','c_email':'a@b.cn',"
                + "'c_company_name_app':'航材公司','c_user_id':'U1'}]}";
    }
}
