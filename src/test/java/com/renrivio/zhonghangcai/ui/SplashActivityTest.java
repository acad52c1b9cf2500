/*
 * Tests SplashActivity as the system launcher starts it. On the first run a non-cancelable privacy
 * dialog is shown: its positive button stores isAgreePrivacy through MmkvUtil and opens Home at
 * index 0, and its negative button finishes without opening anything. After consent, a stored user
 * causes a GET to /user/refresh through TestServer. A success rewrites the user in UserManager and
 * in the "user_info" MMKV store; "flag":false clears the user, shows a toast and starts Login and
 * then Home at index 3; any other failure keeps the user. With nobody signed in, Home opens after
 * a delay.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.activity.LoginActivity;
import com.renrivio.zhonghangcai.ui.activity.SplashActivity;
import com.renrivio.zhonghangcai.util.MmkvUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** The launcher: privacy consent on first launch, then the stored session is checked. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The stored user; test storedUserIsRefreshedAndHomeOpens renames it and escapes it so it can
     * travel as a string inside msg.
     */
    private static final String USER = "{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"email\":\"\","
            + "\"company\":\"\",\"avatar\":\"\",\"type\":0,\"bsId\":\"b1\"}";

    @Rule
    public final TestServer server = new TestServer();

    private static SplashActivity launch() {
        // The same action and category the system launcher uses.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** A returning user who agreed before and is still signed in. */
    private static void storeSession() {
        // The stored consent means no dialog is shown, so the launch goes straight to the session
        // check.
        MmkvUtil.setBoolean("isAgreePrivacy", true);
        UserManager.getInstance().refreshUserInfo(USER);
    }

    @Test
    public void firstLaunchConfirmsPrivacyAndOpensHomeOnce() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_selectPositive).performClick();
        // Idling runs the navigation that the button click posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MmkvUtil.getBoolean("isAgreePrivacy"));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertScreen(HomeActivity.class, home);
        assertEquals(0, home.getIntExtra("index", -1));
        assertTrue(splash.isFinishing());

        // The next launch asks no more and, with no one signed in, opens Home after the delay.
        SplashActivity again = launch();
        // The list of shown dialogs adds up over the whole test, so a count of 1 means the second
        // launch showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Nothing is started right after setup; moving the clock on by 500 ms releases the delayed
        // start of Home.
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertScreen(HomeActivity.class, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancellingPrivacyClosesTheApp() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_selectNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(MmkvUtil.getBoolean("isAgreePrivacy"));
    }

    @Test
    public void storedUserIsRefreshedAndHomeOpens() throws Exception {
        storeSession();
        // msg holds the user JSON as a string, so its quotes are escaped to keep the envelope
        // valid; only the name changes, which makes the refresh visible.
        server.answer("{\"flag\":true,\"msg\":\"" + USER.replace("张三", "李四").replace("\"", "\\\"") + "\"}");
        SplashActivity splash = launch();
        // The refresh runs asynchronously, and await polls until the splash finishes once it has
        // handled the answer.
        TestServer.await(splash::isFinishing);

        RecordedRequest request = server.take();
        assertEquals("GET", request.getMethod());
        assertEquals("/user/refresh", request.getRequestUrl().encodedPath());
        assertEquals("李四", UserManager.getInstance().getName());
        // Checks that the new name was saved to the MMKV store as well as held in memory.
        assertEquals("李四", MMKV.mmkvWithID("user_info").decodeString("name", ""));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertScreen(HomeActivity.class, home);
        assertEquals(0, home.getIntExtra("index", -1));
    }

    @Test
    public void refreshRefusedSignsOutAndOpensLoginOverMeTab() {
        storeSession();
        server.answer("{\"flag\":false,\"msg\":\"token invalid\"}");
        SplashActivity splash = launch();
        TestServer.await(splash::isFinishing);

        assertEquals("您已在别的设备登录，此设备自动登出", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserManager.getInstance().getName());
        assertEquals("", MMKV.mmkvWithID("user_info").decodeString("name", ""));
        // Started in this order: Login first, then Home opened on the Me tab at index 3.
        assertScreen(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertScreen(HomeActivity.class, home);
        assertEquals(3, home.getIntExtra("index", -1));
    }

    @Test
    public void otherRefreshFailureKeepsUserAndOpensLogin() {
        storeSession();
        // A body that is not JSON counts as the other kind of failure: no toast and the stored
        // user is kept.
        server.answer("<html>bad gateway</html>");
        SplashActivity splash = launch();
        TestServer.await(splash::isFinishing);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("张三", UserManager.getInstance().getName());
        assertScreen(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        assertEquals(3, shadowOf(splash).getNextStartedActivity().getIntExtra("index", -1));
    }
}
