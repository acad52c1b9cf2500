/*
 * Exercises three web screens through ShadowWebView, calling their WebViewClient and
 * WebChromeClient callbacks by hand because no page really loads. BrowserActivity loads the given
 * url, keeps a given title, hides a portal page's header by script and walks back through the
 * view's history. BrowserWithLoginActivity first posts the device id to a sign-on endpoint, stores
 * the returned token as a cookie and only then loads its page. BrowserReportActivity loads a login
 * url with the view hidden, then the report, and shows the view once the report commits.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** BrowserActivity, BrowserWithLoginActivity and BrowserReportActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivitiesTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Every screen here reads the url and title extras; a null title lets the page's own title be
     * used.
     */
    private static Intent page(String url, String title) {
        return new Intent().putExtra("url", url).putExtra("title", title);
    }

    private static String title(android.app.Activity activity) {
        return text(activity, R.id.title_bar_title);
    }

    private static String statusText(android.app.Activity activity) {
        // Failures are shown in the loading text inside sl_browser.
        return text(activity.findViewById(R.id.sl_browser), R.id.loading_text);
    }

    @Test
    public void browserLoadsItsPageKeepsItsTitleAndWalksBackThroughTheHistory() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                page("https://www.portal.example/app/news.html", "公告")).setup().get();
        WebView webView = activity.findViewById(R.id.bv_browser);
        ShadowWebView web = shadowOf(webView);
        assertEquals("https://www.portal.example/app/news.html", web.getLastLoadedUrl());
        // loadUrl adds no history in the shadow, so entries are pushed by hand for back to find a
        // previous page.
        web.pushEntryToHistory(web.getLastLoadedUrl());

        // The given title wins over the page's; a portal page gets its header hidden.
        web.getWebChromeClient().onReceivedTitle(webView, "门户");
        assertEquals("公告", title(activity));
        web.getWebViewClient().onPageFinished(webView, "https://www.portal.example/app/news.html");
        // The script hides the first ap_head element of the page.
        assertTrue(web.getLastEvaluatedJavascript().contains("getElementsByClassName('ap_head')[0].style.display='none'"));
        // After the page finishes, the first child of sl_browser is hidden.
        assertEquals(View.INVISIBLE, ((ViewGroup) activity.findViewById(R.id.sl_browser)).getChildAt(0).getVisibility());

        // A followed link loads in the same view; back returns to the first page, then leaves.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link("https://www.company.example/a.html")));
        assertEquals("https://www.company.example/a.html", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // With two entries in history, back steps back in the view and reports it handled without
        // finishing; the title bar's left button finishes regardless.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.title_bar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserWithoutTitleTakesThePageTitleAndLeavesOtherHostsAlone() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                page("https://www.company.example/app/privacy.html", null)).setup().get();
        WebView webView = activity.findViewById(R.id.bv_browser);
        ShadowWebView web = shadowOf(webView);
        web.getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", title(activity));
        web.getWebViewClient().onPageFinished(webView, "https://www.company.example/app/privacy.html");
        // A page on another host gets no script at all.
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void browserWithLoginSetsTheReportCookieThenLoadsThePage() throws Exception {
        // The login server answers only once the screen is up: the screen does not wait for it.
        CountDownLatch up = new CountDownLatch(1);
        // This dispatcher replaces the queued replies and holds the request until the latch opens,
        // so setup must return with the login still in flight.
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                up.await();
                return new MockResponse().setBody("{\"flag\":true,\"msg\":\"fine_auth_token=t-1\"}");
            }
        });
        BrowserWithLoginActivity activity = Robolectric.buildActivity(BrowserWithLoginActivity.class,
                page("https://report.company.example:81/webroot/decision/view/report?viewlet=pbh.cpt", "PBH可视化")).setup().get();
        WebView webView = activity.findViewById(R.id.bv_browser);
        // Nothing loads before the login answers.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        up.countDown();
        TestServer.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        RecordedRequest login = server.take();
        assertEquals("POST", login.getMethod());
        assertEquals("/business/sso/report", login.getPath());
        // The body is a form with only the device id.
        assertEquals("uid=" + SystemUtil.getDeviceId(activity), login.getBody().readUtf8());
        // The token from msg is stored as a cookie for the report service host, not for the page's
        // host.
        assertEquals("fine_auth_token=t-1", CookieManager.getInstance().getCookie("https://api-report.service.example"));
        assertEquals("https://report.company.example:81/webroot/decision/view/report?viewlet=pbh.cpt",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void browserWithLoginShowsWhyTheLoginFailed() {
        server.answer("{\"flag\":false,\"msg\":\"无权限\"}");
        BrowserWithLoginActivity refused = Robolectric.buildActivity(BrowserWithLoginActivity.class,
                page("https://report.company.example:81/r", null)).setup().get();
        // A refusal shows a fixed failure text rather than the reply's msg, and the page is never
        // loaded.
        TestServer.await(() -> "报表单点登录失败".equals(statusText(refused)));
        assertNull(shadowOf((WebView) refused.findViewById(R.id.bv_browser)).getLastLoadedUrl());
    }

    @Test
    public void browserReportLogsInThenLoadsTheReport() {
        BrowserReportActivity activity = Robolectric.buildActivity(BrowserReportActivity.class,
                page("https://api-report.example:81/webroot/decision/view/report?viewlet=a.cpt", null)).setup().get();
        WebView webView = activity.findViewById(R.id.wv_browser_view);
        ShadowWebView web = shadowOf(webView);
        // The first load is the login url on the report's host, with the view hidden meanwhile.
        assertEquals("https://api-report.example:81/webroot/decision/login/cross/domain?fine_username=appuser"
                + "&fine_password=YOUR_REPORT_PASSWORD&validity=-2", web.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // The first commit, of the login page, makes the screen load the report from the extra.
        web.getWebViewClient().onPageCommitVisible(webView, web.getLastLoadedUrl());
        assertEquals("https://api-report.example:81/webroot/decision/view/report?viewlet=a.cpt", web.getLastLoadedUrl());
        web.getWebViewClient().onPageCommitVisible(webView, web.getLastLoadedUrl());
        // The second commit shows the view and hides the loading view; the title then comes from
        // the page.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingView_browser).getVisibility());
        web.getWebChromeClient().onReceivedTitle(webView, "库存报表");
        assertEquals("库存报表", title(activity));
    }
}
