/*
 * Checks the Me tab of MainActivity and the screens it leads to: which screen each row opens, the
 * no-power and not-logged-in tips, the fingerprint switch in settings with its server enrolment,
 * the update check, the message list and the web pages. meTab stores a user, answers the startup
 * update check, builds MainActivity and switches tabs; opened clicks a row and insists an intent
 * was started. Web pages are tested through the shadow WebViewClient, calling its callbacks
 * directly to simulate errors and link taps.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static com.renrivio.zhonghangcai.ui.VersionALoginTest.OK;
import static com.renrivio.zhonghangcai.ui.VersionALoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.ui.mashangban.MaShangBanActivity;
import com.renrivio.zhonghangcai.ui.meeting_room.MeetingRoomActivity;
import com.renrivio.zhonghangcai.ui.my_receipt.SearchReceiptActivity;
import com.renrivio.zhonghangcai.ui.picking.PickingActivity;
import com.renrivio.zhonghangcai.ui.transform_receipt.ChooseTransformActivity;
import com.renrivio.zhonghangcai.util.SpUtils;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.yf.verify.fingerprint.FingerprintCharacter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Version A: the Me tab, settings, messages and the web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAPagesTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * With every power, each Me-tab row must open its own screen; the heat-map row and the approve
     * tab are checked separately.
     */
    @Test
    public void meTabShowsUserAndOpensEachRowsScreen() throws Exception {
        MainActivity main = meTab(server, "张三", true);
        assertEquals("张三", ((TextView) main.findViewById(R.id.me_person_name)).getText().toString());
        // rows and screens are paired by index, so both arrays must stay in the same order.
        int[] rows = {R.id.mashangban, R.id.transform_receipt, R.id.picking, R.id.my_receipt, R.id.meeting_room,
                R.id.app_set, R.id.btn_message, R.id.personal_information};
        Class<?>[] screens = {MaShangBanActivity.class, ChooseTransformActivity.class, PickingActivity.class,
                SearchReceiptActivity.class, MeetingRoomActivity.class, SettingActivity.class, MessageActivity.class,
                PersonalInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(main, rows[i]).getComponent().getClassName());
        }
        // The heat-map row opens a web page whose url ends with this device's id and whose title
        // is passed as an extra.
        Intent chart = opened(main, R.id.kucunrelitu);
        assertEquals("http://app.portal.example:81/charts.html?echartsType=app_work_report_stock_heat_map&uid="
                + SystemUtil.getDeviceId(main), chart.getStringExtra("url"));
        assertEquals("库存热力图", chart.getStringExtra("title"));

        // The approve tab triggers a login refresh, whose answer keeps the user with no pending
        // items.
        server.answer(user("张三", "0", "[]", "[]"));
        click(main, R.id.daishenpi);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_viewpager) instanceof ApproveFragment);
        assertEquals("/user/login/refresh", server.take().getPath());
    }

    /**
     * Without powers every module row shows a no-permission tip and starts nothing; with no name
     * the message row asks for login and the personal row opens the login screen.
     */
    @Test
    public void meTabWithoutPowersOrUserShowsMessages() throws Exception {
        MainActivity main = meTab(server, "张三", false);
        for (int row : new int[]{R.id.mashangban, R.id.transform_receipt, R.id.picking, R.id.my_receipt,
                R.id.meeting_room, R.id.caigouchayibiao, R.id.yueduchukubiao, R.id.kucunrelitu}) {
            // Cleared each round so the check sees only what this row's click raised.
            ShadowDialog.reset();
            click(main, row);
            assertEquals("您没有权限", tip());
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // An empty nickname counts as not logged in.
        main = meTab(server, "", false);
        assertEquals("点击头像登陆", ((TextView) main.findViewById(R.id.me_person_name)).getText().toString());
        click(main, R.id.btn_message);
        assertEquals("请先登录", tip());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.personal_information).getComponent().getClassName());
    }

    /**
     * Turns fingerprint login on through the dialog, a successful sensor outcome and the server's
     * OK, then off again with a plain click; also checks both update answers and the about page.
     */
    @Test
    public void settingsSwitchFingerprintCheckUpdateAndShowAbout() throws Exception {
        MainActivity main = meTab(server, "张三", false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened(main, R.id.app_set)).setup().get();
        Switch fingerprint = setting.findViewById(R.id.AUSwitch_open_fingerprint);
        // The sensor's next outcome must be set before confirming, or the flow stops as on a
        // device without a sensor.
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.SUCCEED);
        server.answer(OK);
        confirm(fingerprint, AlertDialog.BUTTON_POSITIVE);
        TestServer.await(() -> "设置成功".equals(tip()));
        // The enrolment sends the user's name and this device's id.
        Map<String, String> sent = form(server.take());
        assertEquals("张三", sent.get("user_id"));
        assertEquals(SystemUtil.getDeviceId(setting), sent.get("imei_id"));
        assertTrue(SpUtils.getInstance(setting).getBoolean("open_fingerprint"));
        // Turning the switch off clears the saved flag with no dialog and no request.
        click(fingerprint);
        assertFalse(SpUtils.getInstance(setting).getBoolean("open_fingerprint"));

        // Two answers that differ in version_code: one opens the update dialog showing its
        // version_name, the other gives the already-latest tip.
        server.answer("{'flag':'true','msg':[{'version_code':'110','version_name':'3.3.0','update_content':'修复',"
                + "'update_force':'true','c_attach_id':'A1'}]}");
        click(setting, R.id.AUTitle_app_update);
        assertEquals("/system/update", server.take().getPath());
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name) != null);
        assertEquals("3.3.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name)).getText().toString());
        server.answer("{'flag':'true','msg':[{'version_code':'109','version_name':'3.2.0','update_content':'',"
                + "'update_force':'false','c_attach_id':'A1'}]}");
        click(setting, R.id.AUTitle_app_update);
        TestServer.await(() -> "已是最新版本".equals(tip()));

        click(setting, R.id.AUTitle_about_phone);
        TipActivity about = Robolectric.buildActivity(TipActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("关于软件", ((TextView) about.findViewById(R.id.titleText_tip)).getText().toString());
        assertEquals("file:///android_asset/web_tip/tip_about_app.html", shadowOf(web(about, R.id.webView_tip)).getLastLoadedUrl());
        // Opening the asset fails the test if the page the about screen loads is absent.
        about.getAssets().open("web_tip/tip_about_app.html").close();
    }

    /**
     * The switch falls back to off when no one is logged in, when the dialog is declined, when the
     * sensor gives no result, or when the server refuses; an update refusal shows the server's
     * msg.
     */
    @Test
    public void settingsMistakesAndRefusalsTurnFingerprintBackOff() throws Exception {
        storeUser("", false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch fingerprint = setting.findViewById(R.id.AUSwitch_open_fingerprint);
        // With no user the click only shows a tip, and the switch is set back to off.
        click(fingerprint);
        assertEquals("请先登录", tip());
        assertFalse(fingerprint.isChecked());

        storeUser("张三", false);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        fingerprint = setting.findViewById(R.id.AUSwitch_open_fingerprint);
        // Declined, then a device without a sensor, then a server that refuses.
        confirm(fingerprint, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(fingerprint.isChecked());
        confirm(fingerprint, AlertDialog.BUTTON_POSITIVE);
        assertFalse(fingerprint.isChecked());
        // Neither the declined nor the sensorless attempt reached the server.
        assertEquals(0, server.server.getRequestCount());
        server.answer("{'flag':'false','msg':'设备已绑定其他账号'}");
        FingerprintCharacter.setNextOutcome(FingerprintCharacter.Outcome.SUCCEED);
        confirm(fingerprint, AlertDialog.BUTTON_POSITIVE);
        TestServer.await(() -> "设备已绑定其他账号".equals(tip()));
        assertFalse(fingerprint.isChecked());
        // A refusal leaves the saved flag off as well as the switch.
        assertFalse(SpUtils.getInstance(setting).getBoolean("open_fingerprint"));
        server.answer("{'flag':'false','msg':'服务器维护中'}");
        click(setting, R.id.AUTitle_app_update);
        TestServer.await(() -> "服务器维护中".equals(tip()));
    }

    /**
     * Lists messages for the user, opens a detail page for a message with an external source,
     * ignores one without, and shows the empty and refused states.
     */
    @Test
    public void messagesListAndTapOpensDetail() throws Exception {
        MainActivity main = meTab(server, "张三", false);
        Intent started = opened(main, R.id.btn_message);
        server.answer("{'flag':'true','msg':[{'msg':'单据待审批','sendTime':'2026-12-16 09:00','c_externalSource':'&billId=B1'},"
                + "{'msg':'系统通知','sendTime':'2026-12-15 10:00','c_externalSource':''}]}");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        ListView list = messages.findViewById(R.id.lv_message);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("张三", form(server.take()).get("userId"));
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_messageContent);
        // Message content is shown after five leading spaces.
        assertEquals("     单据待审批", row.getText().toString());
        // The row's c_externalSource is appended after the uid of the detail page url; the second
        // row's empty source opens nothing.
        list.performItemClick(null, 0, 0);
        assertEquals("http://portal.example:81/flowsDetail.html?uid=" + SystemUtil.getDeviceId(main) + "&billId=B1",
                shadowOf(messages).getNextStartedActivity().getStringExtra("url"));
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(messages).getNextStartedActivity());

        // No messages, and a refusal.
        server.answer("{'flag':'true','msg':[]}").answer("{'flag':'false','msg':'查询失败'}");
        // Each fresh screen reads the next answer in order: the empty list shows the empty text,
        // the refusal shows its msg.
        for (String shown : new String[]{"空空如也", "查询失败"}) {
            messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
            TextView text = messages.findViewById(R.id.loading_text);
            TestServer.await(() -> shown.equals(text.getText().toString()));
        }
    }

    /**
     * Checks the url each web tab and page loads, the error display on a failed load, and where
     * each kind of link tap goes.
     */
    @Test
    public void webTabsAndPagesLoadTheirUrls() throws Exception {
        String uid = SystemUtil.getDeviceId(RuntimeEnvironment.getApplication());
        MainActivity main = meTab(server, "张三", true);
        // Two login refresh answers for the tab switches below; their requests are drained after
        // the business tab.
        server.answer(user("张三", "0", "[]", "[]")).answer(user("张三", "0", "[]", "[]"));
        click(main, R.id.ll_zx);
        assertEquals("http://www.portal.example", shadowOf(web(main, R.id.webView)).getLastLoadedUrl());
        failLoad(web(main, R.id.webView));
        click(main, R.id.ll_sp);
        WebView approve = web(main, R.id.bv_webView);
        assertEquals("http://app.portal.example:81/flowsReceipt.html?checkType=0&uid=" + uid, shadowOf(approve).getLastLoadedUrl());
        failLoad(approve);
        // A link tapped in the approve page opens a new page with the url unchanged.
        shadowOf(approve).getWebViewClient().shouldOverrideUrlLoading(approve, "http://app.portal.example:81/flowsDetail.html?id=1");
        assertEquals("http://app.portal.example:81/flowsDetail.html?id=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        click(main, R.id.ll_yw);
        WebView business = web(main, R.id.webView);
        assertEquals("http://app.portal.example:81/business.htm?uid=" + uid, shadowOf(business).getLastLoadedUrl());
        failLoad(business);
        // A link tapped in the business page opens a new page with &uid= and the device id
        // appended.
        shadowOf(business).getWebViewClient().shouldOverrideUrlLoading(business, "http://app.portal.example:81/bill.htm?id=2");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("http://app.portal.example:81/bill.htm?id=2&uid=" + uid, page.getStringExtra("url"));
        server.take();
        server.take();

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView view = web(browser, R.id.wv_browser_view);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        failLoad(view);
        // In the browser, this detail link loads in place, while the receipt-list link closes the
        // screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://app.portal.example:81/receiptDetail_new.html");
        assertEquals("http://app.portal.example:81/receiptDetail_new.html", shadowOf(view).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://app.portal.example:81/flowsReceipt.html?checkType=1");
        assertTrue(browser.isFinishing());

        // The accessory screen shows the filename as its title and loads the given url.
        LoadAccessoryActivity accessory = Robolectric.buildActivity(LoadAccessoryActivity.class,
                new Intent().putExtra("filename", "合格证.pdf").putExtra("url", "http://portal.example:81/a.pdf")).setup().get();
        assertEquals("合格证.pdf", ((TextView) accessory.findViewById(R.id.titleText_load_accessory)).getText().toString());
        assertEquals("http://portal.example:81/a.pdf", shadowOf(web(accessory, R.id.load_webview)).getLastLoadedUrl());
    }

    /** Main opened on the Me tab for the stored user; powers gives an internal user every module. */
    static MainActivity meTab(TestServer server, String name, boolean powers) throws Exception {
        storeUser(name, powers);
        // The startup update check is answered with a refusal and drained here, so each test
        // starts with an empty request log.
        server.answer("{'flag':'false','msg':''}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("/system/update", server.take().getPath());
        click(main, R.id.ll_me);
        return main;
    }

    /** Also turns fingerprint login off, which the preferences keep between tests. */
    static void storeUser(String name, boolean powers) {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).setBoolean("open_fingerprint", false);
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        // Cleared first so nothing from an earlier test's user survives; the eight module flags
        // all take the same powers value.
        user.clear();
        user.nickname = name;
        user.phone = "13800001234";
        user.email = "a@b.cn";
        user.company = "航材公司";
        user.shenpi = user.yewu = user.tongji = user.mashangban = user.transform_receipt = powers;
        user.picking_part = user.my_receipt = user.meeting_room = powers;
        user.save();
    }

    static Intent opened(Activity activity, int id) {
        click(activity, id);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the row started nothing, instead of failing later on a null intent.
        assertTrue("nothing opened", started != null);
        return started;
    }

    private static void confirm(Switch toggle, int button) {
        click(toggle);
        // The switch click raises an AlertDialog; the chosen button decides whether the flow goes
        // on.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** The page fails to load: the error comes, then the page finishes; the error stays in sight. */
    private static void failLoad(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "http://www.portal.example", null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, and the description is what the screen is checked
        // to display.
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.portal.example");
        client.onPageFinished(view, "http://www.portal.example");
        // The finished callback that follows the error must not make the view visible again.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", text((View) view.getParent(), R.id.loading_text));
    }

    static WebView web(Activity activity, int id) {
        // Idling the main looper runs pending work, such as page loads, before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }
}
