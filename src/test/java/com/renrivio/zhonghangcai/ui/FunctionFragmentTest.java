/*
 * Exercises the 功能 tab of HomeActivity. openFunctions stores a user, starts Home with index 0 and
 * clicks navigation tab 2. section() then reads whether each of the three sections shows and which
 * item titles its RecyclerView has laid out. open() clicks an item by its visible text and returns
 * the intent it started. Tests cover the items each user type sees, the extras passed to browser
 * screens, the report menu shown to internal users, the approvals tab reached through Home's
 * reused instance, and search filtering.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.BrowserWithLoginActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.activity.MaShangBanActivity;
import com.renrivio.zhonghangcai.ui.activity.MeetingRoomActivity;
import com.renrivio.zhonghangcai.ui.activity.PartQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The functions tab: sections built from the signed-in user, search, and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {

    /**
     * Shared start of both report URLs; the internal and external choices append different .frm
     * names.
     */
    private static final String REPORT = "https://report.company.example:81/webroot/decision/view/report?viewlet=cockpit/";

    /**
     * Kept so that newIntent can later deliver an intent to this same running Home.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Home as Splash opens it, then the 功能 tab. */
    private void openFunctions(int userType) {
        // The tests pass type 0 to get the internal view and 1 to get the external view.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"type\":" + userType + ",\"bsId\":\"b1\"}");
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 0)).setup();
        home = controller.get();
        clickTab(home, 2);
    }

    /** The item titles a section shows, or null when the section is hidden. */
    private List<String> section(int number) {
        int[] sections = {R.id.ll_function_1, R.id.ll_function_2, R.id.ll_function_3};
        int[] lists = {R.id.rv_function_1, R.id.rv_function_2, R.id.rv_function_3};
        // The section number is 1-based. A hidden section gives null, which tests assert with
        // assertNull; this is different from a visible section with no items.
        if (home.findViewById(sections[number - 1]).getVisibility() != View.VISIBLE) {
            return null;
        }
        RecyclerView list = home.findViewById(lists[number - 1]);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only rows that are laid out, which covers these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_function_title)).getText().toString());
        }
        return titles;
    }

    /** The functions page (the approvals tab has a search box with the same id, the bottom bar a 审批). */
    private View page() {
        // This depends on ll_function_1 sitting exactly three levels below the page root. If the
        // layout changes, search and open would look in the wrong view.
        return (View) home.findViewById(R.id.ll_function_1).getParent().getParent().getParent();
    }

    private void search(String text) {
        ((EditText) page().findViewById(R.id.et_search)).setText(text);
        idle();
    }

    /** Clicks the item with this title and returns the screen it started. */
    private Intent open(String title) {
        // The title is the assertion message, so a failure names the item that was not found on
        // the page.
        assertTrue(title, clickText(page(), title));
        // Returns null when the click started no activity, as when PBH可视化 opens a menu for
        // internal users.
        return shadowOf(home).getNextStartedActivity();
    }

    private static boolean clickText(View view, String text) {
        // Matches only a shown view whose whole text equals the title; contentEquals compares the
        // CharSequence directly, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            View item = view;
            // The title's TextView need not be clickable itself, so this climbs to the nearest
            // ancestor with a click listener, normally the row.
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();
            idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, and the first match wins, so with duplicate titles the one earliest
                // in tree order is clicked.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void internalUserSeesAllItemsAndEachOpensItsScreen() throws Exception {
        openFunctions(0);
        assertEquals(Arrays.asList("审批", "会议室", "码上办"), section(1));
        assertEquals(Arrays.asList("器材查询", "数字中台"), section(2));
        assertEquals(Arrays.asList("PBH可视化"), section(3));

        assertScreen(MeetingRoomActivity.class, open("会议室"));
        assertScreen(MaShangBanActivity.class, open("码上办"));
        assertScreen(PartQueryActivity.class, open("器材查询"));

        Intent office = open("数字中台");
        assertScreen(BrowserActivity.class, office);
        assertEquals("数字中台", office.getStringExtra("title"));
        String url = office.getStringExtra("url");
        assertTrue(url, url.startsWith("https://livebos.company.example:81/livecloud/project/mobileapp/login.action?_USER_ID_="));
        assertTrue(url, url.endsWith("&loginMode=MobileAppSinglePointLogin&redirect=L3dlbGNvbWUuZG8%3D&userId="));
        // Requires at least one character between "_USER_ID_=" and "&loginMode". A URL reading
        // "_USER_ID_=&loginMode" would put the index exactly at the end of the prefix and fail.
        assertTrue(url, url.indexOf("&loginMode") > url.indexOf("_USER_ID_=") + "_USER_ID_=".length());

        // PBH可视化 asks internal users which report.
        assertNull(open("PBH可视化"));
        // The menu is taken as the latest dialog that was shown.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("请选择", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(clickText(menu.getWindow().getDecorView(), "内部报表"));
        Intent report = shadowOf(home).getNextStartedActivity();
        assertScreen(BrowserWithLoginActivity.class, report);
        assertEquals(REPORT + "mobile_internal.frm&op=h5", report.getStringExtra("url"));
        assertEquals("PBH可视化-内部", report.getStringExtra("title"));

        // 审批 brings the running Home to the approvals tab.
        Intent approvals = open("审批");
        assertScreen(HomeActivity.class, approvals);
        // Reads the launch mode from the manifest. Standard mode (LAUNCH_MULTIPLE) would stack a
        // second Home, so newIntent below would not reflect how the intent actually arrives.
        ActivityInfo info = home.getPackageManager().getActivityInfo(approvals.getComponent(), 0);
        assertNotEquals("Home must be reused, not stacked", ActivityInfo.LAUNCH_MULTIPLE, info.launchMode);
        controller.newIntent(approvals);
        idle();
        // The approvals tab is page 1 of the home pager.
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void externalUserGetsPublicItemsAndSectionsFollowTheUser() {
        openFunctions(1);
        assertNull(section(1));
        assertEquals(Arrays.asList("器材查询"), section(2));
        assertEquals(Arrays.asList("PBH可视化"), section(3));
        Intent report = open("PBH可视化");
        assertScreen(BrowserWithLoginActivity.class, report);
        assertEquals(REPORT + "mobile_external.frm&op=h5", report.getStringExtra("url"));
        // External users get the report screen directly, and no dialog is recorded at all.
        assertNull(ShadowDialog.getLatestDialog());

        // A change of user is picked up when the tab shows again.
        clickTab(home, 3);
        UserManager.getInstance().refreshUserInfo("{\"id\":8,\"name\":\"李四\",\"type\":0}");
        clickTab(home, 2);
        assertEquals(Arrays.asList("审批", "会议室", "码上办"), section(1));

        // Signed out, every section is hidden.
        UserManager.getInstance().clearUserInfo();
        // Extra index 2 opens Home directly on the functions page, without clicking a tab.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 2)).setup().get();
        idle();
        assertNull(section(1));
        assertNull(section(2));
        assertNull(section(3));
    }

    @Test
    public void searchMatchesTextOrPinyinAndHidesEmptySections() {
        openFunctions(0);
        // "hui" matches 会议室 through its pinyin and nothing else, so sections 2 and 3 have no items
        // and are hidden.
        search("hui");
        assertEquals(Arrays.asList("会议室"), section(1));
        assertNull(section(2));
        assertNull(section(3));

        search("查询");
        assertNull(section(1));
        assertEquals(Arrays.asList("器材查询"), section(2));

        // "shu" matches only 数字中台, leaving section 3 empty and hidden.
        search("shu");
        assertEquals(Arrays.asList("数字中台"), section(2));
        assertNull(section(3));

        search("PBH");
        assertEquals(Arrays.asList("PBH可视化"), section(3));
        assertNull(section(1));

        // An empty search restores every item the user is allowed to see.
        search("");
        assertEquals(Arrays.asList("审批", "会议室", "码上办"), section(1));
        assertEquals(Arrays.asList("器材查询", "数字中台"), section(2));
        assertEquals(Arrays.asList("PBH可视化"), section(3));
    }
}
