/*
 * Covers the two ways of changing the mobile number against queued server replies. From the
 * profile, SmsVerify sends a code to the current number and checks it, then ChangeNewPhone sends a
 * code to the new number and submits both; the other flow runs ModifyPhone → ModifyOne →
 * ChangeNewPhone with its own endpoints. Each step is started for result, so RESULT_OK from the
 * last screen must finish the ones before it. The last test checks that empty fields are refused
 * without any request and that flag-false replies show their message and change nothing.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** Changing the mobile number: SmsVerify → ChangeNewPhone from the profile, and ModifyPhone → ModifyOne. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    /**
     * Success envelope with an empty msg, queued for every step that should pass.
     */
    private static final String OK = "{\"flag\":true,\"msg\":\"\"}";

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        // Runs before each test, so every screen sees the same signed-in user and mobile.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"type\":1}");
    }

    @Test
    public void fromProfileVerifyOldThenNewNumber() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(info, R.id.ib_user_phone);
        // The profile's phone item opens a confirmation dialog whose positive button starts
        // SmsVerify; that intent is built into a real activity.
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();

        server.answer(OK);
        click(verify, R.id.cv_modify_countdown);
        TestServer.await(() -> "发送成功".equals(tip()));
        assertEquals("/user/edit/mobile/first", server.take().getPath());
        // Once the code is sent, the countdown view stays unclickable while it counts.
        assertFalse(verify.findViewById(R.id.cv_modify_countdown).isClickable());
        type(verify, R.id.et_sms_code, "1111");
        server.answer(OK);
        click(verify, R.id.btn_next);
        // The progress dialog closes once the reply has been handled.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecordedRequest second = server.take();
        assertEquals("/user/edit/mobile/second", second.getPath());
        assertEquals("1111", form(second).get("code"));

        ShadowActivity.IntentForResult next = shadowOf(verify).getNextStartedActivityForResult();
        ChangeNewPhoneActivity change = Robolectric.buildActivity(ChangeNewPhoneActivity.class, next.intent).setup().get();
        // The stored number only changes after the new number is confirmed.
        assertEquals("13800001234", UserManager.getInstance().getMobile());
        changeNumber(change, "13900009999");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Delivering RESULT_OK from ChangeNewPhone finishes SmsVerify with RESULT_OK too, passing
        // the change back to the profile.
        shadowOf(verify).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void olderFlowModifyPhoneThenModifyOne() throws Exception {
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        // Only the first three and last four digits show: 13800001234 → 138****1234.
        assertEquals("138****1234", ((TextView) modify.findViewById(R.id.bind_phone)).getText().toString());
        click(modify, R.id.change_phone);
        ShadowActivity.IntentForResult toOne = shadowOf(modify).getNextStartedActivityForResult();
        ModifyOneActivity one = Robolectric.buildActivity(ModifyOneActivity.class, toOne.intent).setup().get();

        server.answer(OK);
        click(one, R.id.cv_auth_code);
        TestServer.await(() -> "发送成功".equals(tip()));
        assertEquals("/user/modifyUserInfo/mobilePhone/first", server.take().getPath());
        type(one, R.id.et_code, "2222");
        server.answer(OK);
        click(one, R.id.commit);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecordedRequest second = server.take();
        assertEquals("/user/modifyUserInfo/mobilePhone/second", second.getPath());
        // ModifyOne sends its code as randCode, where SmsVerify sends code.
        assertEquals("2222", form(second).get("randCode"));

        ShadowActivity.IntentForResult toChange = shadowOf(one).getNextStartedActivityForResult();
        ChangeNewPhoneActivity change = Robolectric.buildActivity(ChangeNewPhoneActivity.class, toChange.intent).setup().get();
        changeNumber(change, "13700007777");
        // RESULT_OK walks back two levels: ChangeNewPhone finishes ModifyOne, which finishes
        // ModifyPhone.
        shadowOf(one).receiveResult(toChange.intent, Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());
        shadowOf(modify).receiveResult(toOne.intent, Activity.RESULT_OK, null);
        assertTrue(modify.isFinishing());
    }

    @Test
    public void emptyNumberOrCodeAndRefusalsShowTheirMessages() throws Exception {
        // Started without extras and with no code typed.
        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class).setup().get();
        click(verify, R.id.btn_next);
        assertEquals("验证码为空", tip());

        ChangeNewPhoneActivity change = Robolectric.buildActivity(ChangeNewPhoneActivity.class).setup().get();
        click(change, R.id.cv_modify_countdown);
        assertEquals("手机号为空", tip());
        type(change, R.id.et_mobile, "13900009999");
        click(change, R.id.btn_confirm);
        assertEquals("验证码为空", tip());

        ModifyOneActivity one = Robolectric.buildActivity(ModifyOneActivity.class).setup().get();
        click(one, R.id.commit);
        assertEquals("验证码为空", tip());
        // None of the empty-field refusals above reached the server.
        assertEquals(0, server.server.getRequestCount());

        type(one, R.id.et_code, "2222");
        server.answer("{\"flag\":false,\"msg\":\"验证码错误\"}");
        click(one, R.id.commit);
        TestServer.await(() -> "验证码错误".equals(tip()));
        // A refused code starts no next screen.
        assertEquals(null, shadowOf(one).getNextStartedActivity());

        type(change, R.id.et_sms_code, "3333");
        server.answer("{\"flag\":false,\"msg\":\"验证码已过期\"}");
        click(change, R.id.btn_confirm);
        TestServer.await(() -> "验证码已过期".equals(tip()));
        // A refused confirmation keeps the old number and leaves the screen open.
        assertEquals("13800001234", UserManager.getInstance().getMobile());
        assertFalse(change.isFinishing());
    }

    /** ChangeNewPhone: code to the new number (/third), then the number with its code (/fourth). */
    private void changeNumber(ChangeNewPhoneActivity change, String mobile) throws Exception {
        type(change, R.id.et_mobile, mobile);
        server.answer(OK);
        click(change, R.id.cv_modify_countdown);
        TestServer.await(() -> "发送成功".equals(tip()));
        RecordedRequest third = server.take();
        assertEquals("/user/edit/mobile/third", third.getPath());
        assertEquals(mobile, form(third).get("mobile"));
        type(change, R.id.et_sms_code, "5555");
        server.answer(OK);
        click(change, R.id.btn_confirm);
        // The screen finishes only after the fourth request succeeds, so waiting on it also means
        // the reply was handled.
        TestServer.await(change::isFinishing);
        Map<String, String> fourth = form(server.take());
        assertEquals(mobile, fourth.get("mobile"));
        assertEquals("5555", fourth.get("code"));
        // The stored mobile becomes the submitted number.
        assertEquals(mobile, UserManager.getInstance().getMobile());
    }
}
