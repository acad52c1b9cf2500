/*
 * Drives the two-step registration screens under Robolectric against a local scripted HTTP server.
 * Each step fills fields through the shared Ui helpers and queues a JSON reply with server.answer
 * before the click that sends a request. It then reads that request back with server.take and
 * checks its url-encoded form. The happy path follows the Intent that step one starts into a newly
 * built second activity that carries the mobile extra. The other two tests walk each validation
 * tip in the order the screens check their fields.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.util.CodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** Older registration through the app's own EasyHttp: RegisterOneActivity → RegisterTwoActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterOneActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Asserts a POST to the given path and returns the body text; readUtf8 drains the okio buffer,
     * so each request's body can be read only once this way.
     */
    private static String form(RecordedRequest request, String path) {
        assertEquals("POST", request.getMethod());
        assertEquals(path, request.getPath());
        return request.getBody().readUtf8();
    }

    @Test
    public void registersInTwoSteps() throws Exception {
        // setup() takes the activity through create, start and resume, so views and click
        // listeners exist before typing.
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        ((CheckBox) one.findViewById(R.id.cb_agree)).setChecked(true);
        type(one, R.id.et_mobile, "13800001234");
        // The picture code is compared without regard to case.
        type(one, R.id.et_pic_code, CodeUtil.getInstance().getCode().toUpperCase());
        // The reply is queued before the countdown click because that click is what sends the code
        // request.
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        click(one, R.id.cv_register_countdown);
        assertTrue(form(server.take(), "/user/register/getRandCode").contains("mobile=13800001234"));
        // The reply is handled asynchronously, so the success tip is polled for rather than
        // asserted at once.
        TestServer.await(() -> tip().equals("发送成功"));

        type(one, R.id.et_sms_code, "4321");
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        click(one, R.id.btn_next);
        // Step one sends the typed SMS code together with the same mobile number.
        String first = form(server.take(), "/user/register/first");
        assertTrue(first, first.contains("mobile=13800001234") && first.contains("randomCode=4321"));
        // Step one finishes itself on success; the started Intent is read only after that.
        TestServer.await(one::isFinishing);
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800001234", next.getStringExtra("mobile"));

        // Building step two from the captured Intent hands over the mobile extra, which step two
        // sends back in its own form.
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
        type(two, R.id.et_use_name, "Li Si");
        type(two, R.id.et_email, "lisi@mail.example");
        type(two, R.id.et_company_name, "Aero");
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        click(two, R.id.btn_next);
        String second = form(server.take(), "/user/register/second");
        // Expected values are URL-encoded: the space becomes %20 and the @ becomes %40.
        for (String field : new String[]{"mobile=13800001234", "userName=Li%20Si", "userCompany=Aero", "userEmail=lisi%40mail.example"}) {
            assertTrue(second, second.contains(field));
        }
        TestServer.await(() -> tip().equals("注册成功"));
        // Two seconds of main-looper time let the delayed finish run after the success tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(two.isFinishing());
    }

    @Test
    public void stepOneChecksAgreementMobileAndCodes() throws Exception {
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        // Each click stops at the first failing check: agreement, then mobile, then picture code
        // present, then picture code correct.
        click(one, R.id.cv_register_countdown);
        assertEquals("请先同意隐私政策", tip());
        ((CheckBox) one.findViewById(R.id.cb_agree)).setChecked(true);
        click(one, R.id.cv_register_countdown);
        assertEquals("请填写手机号码", tip());
        type(one, R.id.et_mobile, "13800001234");
        click(one, R.id.cv_register_countdown);
        assertEquals("请填写图形验证码", tip());
        type(one, R.id.et_pic_code, "####");
        click(one, R.id.cv_register_countdown);
        assertEquals("图形验证码有误", tip());
        // The next button applies the same picture-code check as the countdown.
        click(one, R.id.btn_next);
        assertEquals("图形验证码有误", tip());

        // Tapping the picture shows a new code; tapping the field only takes input.
        ImageView picture = one.findViewById(R.id.im_pic_code);
        // The drawable instance is kept so identity shows whether the picture was redrawn.
        Drawable shown = picture.getDrawable();
        click(one, R.id.et_pic_code);
        assertSame(shown, picture.getDrawable());
        click(one, R.id.im_pic_code);
        assertNotSame(shown, picture.getDrawable());
        // After the refresh CodeUtil holds the new code, so typing it now passes.
        type(one, R.id.et_pic_code, CodeUtil.getInstance().getCode());
        click(one, R.id.btn_next);
        assertEquals("动态密码为空", tip());
        type(one, R.id.et_sms_code, "0000");
        // A false flag puts its msg in the tip, and no next activity is started.
        server.answer("{\"flag\":false,\"msg\":\"动态密码错误\"}");
        click(one, R.id.btn_next);
        TestServer.await(() -> tip().equals("动态密码错误"));
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void stepTwoChecksItsFieldsAndAsksCompanyMailUsersFirst() throws Exception {
        // Step two is built directly with only the mobile extra, so its checks run without step
        // one.
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class,
                new Intent().putExtra("mobile", "13800001234")).setup().get();
        click(two, R.id.btn_next);
        assertEquals("用户名为空", tip());
        type(two, R.id.et_use_name, "Li Si");
        // An address ending in @ fails the format check before the company name is looked at.
        type(two, R.id.et_email, "lisi@");
        click(two, R.id.btn_next);
        assertEquals("请输入正确格式邮箱", tip());
        type(two, R.id.et_email, "lisi@company.example");
        click(two, R.id.btn_next);
        assertEquals("公司名为空", tip());

        // A company address asks before registering; confirming registers.
        type(two, R.id.et_company_name, "Aero");
        click(two, R.id.btn_next);
        // Unlike the address in the two-step test, this one raises a dialog first; zero recorded
        // requests shows nothing was sent yet.
        assertEquals(0, server.server.getRequestCount());
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        // The positive button sends the request, so the reply had to be queued just before it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive).performClick();
        assertTrue(form(server.take(), "/user/register/second").contains("userEmail=lisi%40company.example"));
    }
}
