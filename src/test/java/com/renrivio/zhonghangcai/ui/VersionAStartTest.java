/*
 * Drives the app's start-up path under Robolectric against a local TestServer: the splash
 * countdown and its skip, MainActivity's tab gating after each user refresh, the verification
 * prompt, refresh failures, permission requests, the update dialog and the push binding after
 * sign-in. Each test queues a server reply before the action that sends the request, takes the
 * recorded request to check its path, then waits on the state the reply changes. MainActivity
 * always asks /system/update while it is set up, so startMain queues a no-update reply first.
 * Tests that need a signed-in user save one with storeUser before starting main.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mpaas.mps.adapter.api.MPPush;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.fragment.BusinessFragment;
import com.renrivio.zhonghangcai.fragment.MeFragment;
import com.renrivio.zhonghangcai.fragment.MessageFragment;
import com.renrivio.zhonghangcai.fragment.QueryFragment;
import com.renrivio.zhonghangcai.net.Constant;
import com.renrivio.zhonghangcai.service.PushMsgService;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Version A's own start: MyApplication → SplashActivity → MainActivity, and push after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAStartTest {

    /**
     * Reply that startMain queues for /system/update; flag false means no update dialog opens,
     * unlike the flag-true reply in the update test.
     */
    private static final String NO_UPDATE = "{'flag':'false','msg':''}";

    /**
     * One server per test, so replies queued in one test never answer requests from another.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void splashCountsDownThenOpensMainAndStartsPush() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() runs create through resume, so the push service must already have been started
        // by the time the screen is up.
        assertEquals(PushMsgService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        TextView time = splash.findViewById(R.id.jump_time);
        // The starting number is read from the label, not assumed; if it shows 3, one second of
        // main-looper time must leave 2.
        int shown = Integer.parseInt(time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown - 1, Integer.parseInt(time.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Three seconds in, nothing may have started yet; the next one-second idle brings the
        // total to four, when MainActivity must open and the splash finish.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Four seconds after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnceAndBackOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.jump_time);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Five more seconds of idling must start nothing, so the skip cancelled the pending
        // countdown instead of letting it open a second MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A splash destroyed before its countdown ends must never start MainActivity afterwards.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void mainShowsTab0AndGatesTabs1To3ByRefreshedPowers() throws Exception {
        // A user with no phone number, saved before MainActivity is built so the screen reads it.
        storeUser("");
        MainActivity main = startMain();
        assertTrue(page(main) instanceof MessageFragment);

        int[] tabs = {R.id.ll_sp, R.id.ll_cx, R.id.ll_yw};
        Class<?>[] pages = {ApproveFragment.class, QueryFragment.class, BusinessFragment.class};
        // Six clicks cycle the three gated tabs twice. Replies for i = 0 and 1 carry "1", for i =
        // 2 onward "0". Each click is judged on the powers already stored, and its refresh reply
        // only lands afterwards, so the third click is still refused and tabs open only from the
        // fourth click (i = 3).
        for (int i = 0; i < 6; i++) {
            // The refresh answering the third click makes the user internal: every power from then on.
            String name = "用户" + i;
            server.answer(refresh(name, i >= 2 ? "0" : "1", "", "[]"));
            click(main, tabs[i % 3]);
            if (i < 3) {
                assertEquals("您没有权限", tip());
                assertTrue(page(main) instanceof MessageFragment);
            } else {
                assertEquals(pages[i % 3], page(main).getClass());
            }
            // Every click sends exactly one refresh request.
            assertEquals("/user/login/refresh", server.take().getPath());
            // Waiting for this round's nickname ensures the reply has been applied before the next
            // click checks powers; without it the next click could read the previous round's
            // state.
            TestServer.await(() -> name.equals(UserManager.getInstance(main).nickname));
        }
    }

    @Test
    public void queryTabAsksAUserWithAPhoneToVerifyUnlessPending() throws Exception {
        // A user with a phone, which is what brings the verification prompt into play.
        storeUser("13800001234");
        MainActivity main = startMain();
        server.answer(refresh("李四", "1", "13800001234", "[{'c_auth_status':3}]"));
        // This click is judged before its reply (auth status 3) is applied, so the prompt still
        // appears.
        click(main, R.id.ll_cx);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RenZhengActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestServer.await(() -> "李四".equals(UserManager.getInstance(main).nickname));

        // The refresh brought verification status 3 (waiting for review): no prompt this time.
        server.answer(refresh("王五", "1", "13800001234", "[]"));
        click(main, R.id.ll_cx);
        // The tip is read straight after the click, before the second reply replaces the stored
        // state.
        assertEquals("请等待审核", tip());
        TestServer.await(() -> "王五".equals(UserManager.getInstance(main).nickname));
    }

    @Test
    public void failedRefreshClearsUserAndOpensLogin() throws Exception {
        // The user starts with approval power, so the test can see it kept after the broken reply
        // and dropped after the refusal.
        storeUser("").shenpi = true;
        MainActivity main = startMain();
        // A refresh that fails on the way keeps the user and shows why.
        server.answer("<html>502 Bad Gateway</html>");
        click(main, R.id.ll_sp);
        TestServer.await(() -> tip() != null);
        // An unparsable reply starts no login screen.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        assertTrue(UserManager.getInstance(main).shenpi);
        // A well-formed reply with flag false counts as a refusal: the user is cleared,
        // LoginActivity starts for result with request code 100, and MainActivity switches to the
        // Me page.
        server.answer("{'flag':'false','msg':'登录已过期'}");
        click(main, R.id.ll_sp);
        TestServer.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        assertEquals("", UserManager.getInstance(main).nickname);
        assertFalse(UserManager.getInstance(main).shenpi);
        assertTrue(page(main) instanceof MeFragment);
    }

    @Test
    public void mainAsksForPhoneAndStoragePermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With all three permissions granted, no dialog appears.
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second MainActivity, now lacking write storage, shows the permission tip.
        startMain();
        assertEquals("需要相应权限", tip());
    }

    @Test
    public void newerVersionOpensUpdateDialogWithDownloadOnServer() throws Exception {
        // The content splits on ';' into lines, so 'a;b' is shown as "a", newline, "b".
        server.answer("{'flag':'true','msg':[{'version_code':'110','version_name':'3.3.0','update_content':'修复;优化',"
                + "'update_force':'false','c_attach_id':'A1'}]}");
        // Built directly rather than through startMain, which would queue the no-update reply.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("/system/update", server.take().getPath());
        // The condition also looks for the update name view, so a dialog without that layout does
        // not end the wait.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("3.3.0", ((TextView) update.findViewById(R.id.tv_update_name)).getText().toString());
        assertEquals("修复\n优化", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());

        click(update.findViewById(R.id.tv_update_update));
        // The download button opens a view intent on BASEURL plus the attach id from the reply
        // (A1) and the device id.
        assertEquals(Constant.BASEURL + "/attach/download?attachId=A1&uid=" + SystemUtil.getDeviceId(main),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void signInBindsStoredUserToPush() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800001234");
        ((EditText) login.findViewById(R.id.login_code)).setText("123456");
        // enterLogin answers with the same envelope as refresh.
        server.answer(refresh("赵六", "0", "13800001234", "[]"));
        click(login, R.id.login);

        assertEquals("/user/login/enterLogin", server.take().getPath());
        // The binding comes after the reply is handled off the main thread, hence the wait on the
        // bound user id.
        TestServer.await(() -> "赵六".equals(MPPush.boundUserId()));
        assertEquals("赵六", UserManager.getInstance(login).nickname);
        assertTrue(login.isFinishing());
    }

    /**
     * clear() first drops whatever the singleton still holds, so only nickname and phone are set;
     * the instance is returned so a caller can set more fields on the same in-memory user.
     */
    private static UserManager storeUser(String phone) {
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        user.clear();
        user.nickname = "张三";
        user.phone = phone;
        user.save();
        return user;
    }

    /** The envelope of /user/login/refresh and /user/login/enterLogin; "0" marks an internal user. */
    private static String refresh(String name, String external, String phone, String auth) {
        return "{'flag':'true','msg':[],'userImage':'','auth':" + auth + ",'user':[{'c_name':'" + name
                + "','b_external_user_app':'" + external + "','c_mobilephone':'" + phone + "','c_user_id':'U1'}]}";
    }

    private MainActivity startMain() throws InterruptedException {
        server.answer(NO_UPDATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the update request here leaves the server's queue holding only the test's own
        // requests.
        assertEquals("/system/update", server.take().getPath());
        return main;
    }

    private static Fragment page(MainActivity main) {
        // The page shown is whichever fragment currently sits in the home_viewpager container.
        return main.getSupportFragmentManager().findFragmentById(R.id.home_viewpager);
    }
}
