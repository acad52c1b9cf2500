/*
 * Tests the settings screen reached from the Me tab, and the About screen with its update check.
 * openSetting stores a user in UserManager and opens HomeActivity at tab index 3. It then taps the
 * settings button in the fragment got from LoginActivityTest.meFragment and builds SettingActivity
 * from the Intent that tap starts. Turning fingerprint login on goes through switch, confirm
 * dialog, biometric prompt, server request and then the local biometricLogin flag; turning it off
 * is local only. The update check reads a version JSON carried as a string inside the reply's msg.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Settings from the Me tab: fingerprint login on and off, privacy page, About and its update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    private SettingActivity openSetting() {
        // A stored user lets the switch proceed; without one it shows the login tip, as the second
        // test checks.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"type\":1}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
        LoginActivityTest.meFragment(home).requireView().findViewById(R.id.ib_setting).performClick();
        // The settings screen is built from the Intent the Me tab started, so it gets whatever
        // that tap put in it.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fingerprintLoginOnThenOffAndPagesOpen() throws Exception {
        SettingActivity setting = openSetting();
        CompoundButton button = setting.findViewById(R.id.sb_set_biometric);
        click(setting, R.id.sb_set_biometric);
        // The confirm dialog must be accepted before a biometric session exists to authenticate.
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        // Queued before authenticating, since a successful prompt is what sends the request.
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The flag is set only after the server reply, which arrives asynchronously.
        TestServer.await(() -> MmkvUtil.getBoolean("biometricLogin"));
        RecordedRequest request = server.take();
        assertEquals("POST", request.getMethod());
        assertEquals("/system/biometric", request.getPath());
        assertEquals("设置成功", tip());
        assertTrue(button.isChecked());

        click(setting, R.id.sb_set_biometric);
        // Switching off clears the flag at once, and the request count staying at 1 shows nothing
        // was sent.
        assertFalse(MmkvUtil.getBoolean("biometricLogin"));
        assertEquals(1, server.server.getRequestCount());

        click(setting, R.id.ib_privacy);
        // The privacy button opens a page whose address travels in the url extra.
        assertEquals("https://www.company.example/app/privacy.html", shadowOf(setting).getNextStartedActivity().getStringExtra("url"));
        click(setting, R.id.ib_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintSwitchGoesBackWhenRefused() throws Exception {
        // Built with no stored user, so the switch is refused and stays unchecked.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton button = setting.findViewById(R.id.sb_set_biometric);
        click(setting, R.id.sb_set_biometric);
        assertEquals("请先登录", tip());
        assertFalse(button.isChecked());

        setting = openSetting();
        button = setting.findViewById(R.id.sb_set_biometric);
        click(setting, R.id.sb_set_biometric);
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        // The prompt's error message becomes the tip and the switch reverts.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "尝试次数过多");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("尝试次数过多", tip());
        assertFalse(button.isChecked());

        click(setting, R.id.sb_set_biometric);
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        // A successful prompt with a false server flag still reverts the switch and leaves the
        // flag false.
        server.answer("{\"flag\":false,\"msg\":\"设置失败\"}");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestServer.await(() -> "设置失败".equals(tip()));
        assertFalse(button.isChecked());
        assertFalse(MmkvUtil.getBoolean("biometricLogin"));
    }

    @Test
    public void aboutFromSettingShowsNewerVersionAndOpensPages() throws Exception {
        SettingActivity setting = openSetting();
        click(setting, R.id.ib_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // The version object is quoted into msg as a string; code 110 brings up the update dialog,
        // while 109 in the next test is reported as current.
        String version = "{\"code\":110,\"name\":\"3.3.0\",\"size\":\"20M\",\"content\":\"修复问题;新增功能\","
                + "\"is_force\":true,\"update_url\":\"https://www.company.example/app.apk\"}";
        server.answer("{\"flag\":true,\"msg\":" + JSONObject.quote(version) + "}");
        click(about, R.id.ib_update);
        // The check runs asynchronously, so the test waits until the latest dialog is the update
        // dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name) != null);
        assertEquals("/system/update", server.take().getRequestUrl().encodedPath());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("3.3.0", text(update, R.id.tv_update_name));
        // Semicolons in content are shown as line breaks.
        assertEquals("修复问题\n新增功能", text(update, R.id.tv_update_content));
        // With is_force true the close button is hidden.
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_close).getVisibility());
        // Of every dialog shown, only the update dialog is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).allMatch(shown -> shown == update));
        click(update, R.id.tv_update_update);
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.company.example/app.apk", download.getDataString());
        // A forced update dialog stays open after the download Intent starts.
        assertTrue(update.isShowing());

        click(about, R.id.ib_agreement);
        assertEquals("https://www.company.example/app/agreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        click(about, R.id.tv_icp);
        // The ICP label opens its page through the same url extra.
        assertEquals("https://beian.miit.gov.cn", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aboutSaysUpToDateAtCurrentVersionAndShowsServerError() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Version code 109 produces the up-to-date tip and no dialog.
        server.answer("{\"flag\":true,\"msg\":" + JSONObject.quote("{\"code\":109,\"name\":\"3.2.0\"}") + "}");
        click(about, R.id.ib_update);
        TestServer.await(() -> "您已是最新版本".equals(tip()));
        // A false flag's msg is shown as the tip.
        server.answer("{\"flag\":false,\"msg\":\"服务维护中\"}");
        click(about, R.id.ib_update);
        TestServer.await(() -> "服务维护中".equals(tip()));
    }

    /**
     * Reads the text of a TextView inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
