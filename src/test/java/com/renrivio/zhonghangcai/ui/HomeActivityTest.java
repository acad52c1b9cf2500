/*
 * Robolectric tests that drive HomeActivity through its "index" extra, its bottom navigation
 * RecyclerView and its ViewPager2, while a TestServer rule answers the network calls that the
 * tests queue. Helpers open the activity and drain the main looper, and they seed UserManager with
 * a user of a chosen type. assertTab checks that the pager's current item and the one selected
 * navigation child agree. The tests cover the four pages and titles, the approvals and functions
 * gates for each kind of user, and how the first tab's WebView hands links on to BrowserActivity.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.ui.fragment.FunctionFragment;
import com.renrivio.zhonghangcai.ui.fragment.HomeFragment;
import com.renrivio.zhonghangcai.ui.fragment.MeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: four tabs, their gates, and the portal page of the first tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A rule, so each test gets its own server and its own queue of answers given through
     * answer().
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * setup() runs the activity through create, start and resume, and idling the main looper then
     * runs whatever it posted, so callers inspect a settled screen.
     */
    private static ActivityController<HomeActivity> open(int index) {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", index)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Only the type field varies; the tests use 0 for a user who passes the approvals gate and 1
     * for one who passes only the functions gate.
     */
    private static void signIn(int type) {
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"type\":" + type + ",\"bsId\":\"b1\"}");
    }

    private static ViewPager2 pager(HomeActivity home) {
        return home.findViewById(R.id.vp_home_pager);
    }

    private static RecyclerView navigation(HomeActivity home) {
        return home.findViewById(R.id.rv_home_navigation);
    }

    /**
     * Checks that exactly the child at position is selected; this expects all four navigation
     * children to be laid out, because getChildAt would return null for a missing child.
     */
    private static void assertTab(HomeActivity home, int position) {
        assertEquals(position, pager(home).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == position, navigation(home).getChildAt(i).isSelected());
        }
    }

    /** The approvals list got its (empty) answer. */
    private static boolean approvalsAnswered(HomeActivity home) {
        // The empty-list message only appears once the queued "[]" answer has been handled, so
        // this works as a polling condition for TestServer.await.
        TextView message = home.findViewById(R.id.sl_approve).findViewById(R.id.loading_text);
        return "空空如也".contentEquals(message.getText());
    }

    @Test
    public void fourTabsIndexExtraAndTabSurvivesRecreation() {
        signIn(0);
        // Two answers: one for the approvals load after the click on tab 1 and one for the reload
        // after recreate().
        server.answer("{\"flag\":true,\"msg\":\"[]\"}").answer("{\"flag\":true,\"msg\":\"[]\"}");
        // Index 3 opens the Me tab directly, which involves no gate.
        ActivityController<HomeActivity> controller = open(3);
        HomeActivity home = controller.get();

        Class<?>[] pages = {HomeFragment.class, ApproveFragment.class, FunctionFragment.class, MeFragment.class};
        String[] titles = {"首页", "审批", "功能", "我的"};
        assertEquals(4, pager(home).getAdapter().getItemCount());
        assertEquals(4, navigation(home).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // The cast is to the app's own adapter so createFragment can be called; each call
            // builds a new fragment, so only its class is compared.
            assertEquals(pages[i], ((com.renrivio.zhonghangcai.base.FragmentStateAdapter<?>) pager(home).getAdapter()).createFragment(i).getClass());
            assertEquals(titles[i], ((TextView) navigation(home).getChildAt(i).findViewById(R.id.tv_navigation_title)).getText());
        }
        assertTab(home, 3);

        // An internal user passes the approvals gate.
        clickTab(home, 1);
        assertTab(home, 1);
        assertNull(ShadowDialog.getLatestDialog());
        TestServer.await(() -> approvalsAnswered(home));

        // The restored tab is live again: its page loads.
        controller.recreate();
        assertTab(controller.get(), 1);
        TestServer.await(() -> approvalsAnswered(controller.get()));
    }

    @Test
    public void tabGatesRefuseWithTheirMessages() {
        // Nobody is signed in, so the approvals tab answers with the permission message, the
        // functions tab asks for a login, and the pager stays on 0 after each refusal.
        HomeActivity home = open(0).get();
        clickTab(home, 1);
        assertEquals("您暂无权限", tip());
        assertTab(home, 0);
        clickTab(home, 2);
        assertEquals("请先登录", tip());
        assertTab(home, 0);

        // An external user may use the functions but not the approvals.
        signIn(1);
        // The user is stored after the activity opened, which shows that the gates read the user
        // at click time.
        clickTab(home, 1);
        assertEquals("您暂无权限", tip());
        assertTab(home, 0);
        clickTab(home, 2);
        assertTab(home, 2);
    }

    @Test
    public void homeTabLoadsPortalAndOpensOnlyItsLinks() {
        HomeActivity home = open(0).get();
        WebView web = home.findViewById(R.id.bv_home);
        // Index 0 is the home tab; its WebView loads the portal as soon as it is set up.
        assertEquals("https://www.company.example", shadowOf(web).getLastLoadedUrl());

        String link = "https://www.company.example/news/1.html";
        // Both links return true, so the WebView never navigates by itself: a link on the portal's
        // own site starts BrowserActivity with a "url" extra, and any other host is dropped while
        // the page stays where it was.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(link)));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("url"));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://elsewhere.example/")));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("https://www.company.example", shadowOf(web).getLastLoadedUrl());
    }
}
