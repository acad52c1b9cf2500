/*
 * Drives QR web sign-in under Robolectric. scan() opens HomeActivity on the Me tab, gives the
 * scanner a code, taps the QR button and returns whatever screen that started. The first test
 * builds SsoLoginActivity from that intent, queues a success answer on the TestServer, and checks
 * the posted session id and that the screen closes. The second test checks that a TV code posts
 * nothing and that malformed codes start no screen.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.ui.fragment.MeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Web sign-in by QR: the Me tab's scan opens SsoLogin, which confirms the scanned session. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    private HomeActivity home;

    /** Scans the code from the Me tab and returns the screen the scan started, if any. */
    private Intent scan(String code) {
        // Index 3 opens the Me tab, whose fragment holds the QR button; the activity is kept in a
        // field so later tip checks follow the same run.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
        MeFragment me = LoginActivityTest.meFragment(home);
        MPScan.setNextResult(code);
        me.requireView().findViewById(R.id.ib_qrcode).performClick();
        // Idling runs the click's posted work before the intent is read; getNextStartedActivity
        // gives null when the scan starts nothing, and the refusal checks rely on that.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void scannedSsoCodeConfirmsWebLogin() throws Exception {
        Intent started = scan("{\"TYPE\":\"SSO\",\"TAG_ID\":\"tag-42\"}");
        assertEquals(SsoLoginActivity.class.getName(), started.getComponent().getClassName());
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class, started).setup().get();
        // Queued before the tap so the login request finds its answer waiting.
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        click(sso, R.id.btn_login);
        // The tip appears only after the asynchronous response, so the test polls rather than
        // asserting at once.
        TestServer.await(() -> "登录成功".equals(tip()));
        RecordedRequest request = server.take();
        assertEquals("/user/login/ssoLogin", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("sessionId=tag-42"));
        // Lets main-looper work delayed by up to one second run before the finish is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(sso.isFinishing());
    }

    @Test
    public void tvCodeShowsTipOnlyAndBadCodeIsRefused() {
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class, scan("{\"TYPE\":\"SSO_TV\",\"TAG_ID\":\"tv-1\"}")).setup().get();
        assertEquals(sso.getString(R.string.sso_tv_login_tip), ((TextView) sso.findViewById(R.id.tv_login_tip)).getText().toString());
        click(sso, R.id.btn_login);
        // No answer is queued in this test, so a request count of zero shows the TV code's login
        // tap sends nothing.
        assertEquals(0, server.server.getRequestCount());
        click(sso, R.id.btn_cancal_login);
        assertTrue(sso.isFinishing());

        // A non-JSON string and a JSON code without TAG_ID are both refused with the same tip and
        // start no screen.
        assertNull(scan("not a code"));
        assertEquals("无效二维码", tip());
        assertNull(scan("{\"TYPE\":\"SSO\"}"));
        assertEquals("无效二维码", tip());
    }
}
