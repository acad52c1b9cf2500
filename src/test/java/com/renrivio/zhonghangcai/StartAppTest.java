/*
 * Drives a cold start as a user would. launch() resolves the launcher activity from the package
 * manager, and start() builds it through Robolectric's full lifecycle and drains the main looper.
 * follow() takes the intent that screen queued and starts it the same way, and visibleTexts()
 * prints what a user would read at each step. The TestServer rule installs its own EasyConfig
 * before each test, so startup requests reach a local MockWebServer. follow must get the activity
 * that launch returned, since it reads that activity's queued intents.
 */
package com.renrivio.zhonghangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does: the manifest's launcher activity under AppApplication, then the
 * screens it opens. Prints the screen reached and the texts visible on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Runs before each test and reads the already created Application to decide which server and
     * handler classes to install.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void freshInstallConfirmsPrivacy() {
        System.out.println("== Start from a fresh install ==");
        // Nothing is written to MmkvUtil here, unlike the stored-user test, so the splash is
        // expected to open the privacy dialog; ShadowDialog reports it as the latest dialog shown.
        Activity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + visibleTexts(privacy.getWindow().getDecorView()));
        System.out.println("Click: 确定");
        privacy.findViewById(R.id.btn_selectPositive).performClick();
        // The click may post work to the main looper; idling runs it, so the splash has started
        // its next screen before follow reads the intent.
        shadowOf(Looper.getMainLooper()).idle();

        Activity reached = follow(splash);
        assertEquals(HomeActivity.class, reached.getClass());
        assertEquals(0, ((ViewPager2) reached.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void storedUserIsRefreshedFromServer() throws Exception {
        System.out.println("== Start with a stored user ==");
        // The stored agreement skips the privacy dialog, and the stored user makes the splash ask
        // the server to refresh that user.
        MmkvUtil.setBoolean("isAgreePrivacy", true);
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"type\":0,\"bsId\":\"b1\"}");
        // The reply is a flag/msg envelope whose msg holds the user JSON as an escaped string; the
        // later isInternalUser assertion expects type 0 to count as internal.
        server.answer("{\"flag\":true,\"msg\":\"{\\\"id\\\":7,\\\"name\\\":\\\"张三\\\",\\\"type\\\":0,\\\"bsId\\\":\\\"b1\\\"}\"}");
        Activity splash = launch();
        // The HTTP reply arrives on another thread, so await keeps idling the main looper until
        // the splash has finished itself.
        TestServer.await(splash::isFinishing);
        // Only the request line is checked, so the contents of the query string are not asserted.
        String request = server.take().getRequestLine();
        System.out.println("Server answered: " + request + " -> user " + UserManager.getInstance().getName());
        assertTrue(request, request.startsWith("GET /user/refresh?"));

        Activity reached = follow(splash);
        assertEquals(HomeActivity.class, reached.getClass());
        assertTrue(UserManager.getInstance().isInternalUser());
    }

    /** The launcher activity the manifest declares, started as the home screen starts it. */
    private static Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns the MAIN/LAUNCHER activity the manifest declares; if
        // there is none it returns null, and getComponent() below then throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + intent.getComponent().getClassName());
        Activity activity = start(intent);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + visibleTexts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** Starts the screen that one opened last and prints it. */
    private static Activity follow(Activity from) {
        // Returns and removes the oldest intent the activity started that has not been read yet;
        // if there is none it returns null, and start then fails on it.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity reached = start(next);
        System.out.println("Screen reached: " + reached.getClass().getSimpleName() + " " + next.getExtras());
        System.out.println("Visible texts: " + visibleTexts(reached.getWindow().getDecorView()));
        return reached;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The intent only names the class, so the class is loaded by reflection; a name that
            // does not load becomes an AssertionError that fails the test.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // setup() has driven create, start, resume and visible; idling then runs tasks those
            // callbacks posted, such as a dialog shown after resume.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The non-empty texts of the TextViews on screen (pages scrolled out of view excluded). */
    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is not visible, and getGlobalVisibleRect is
        // false when the view is clipped away entirely, for example on a pager page scrolled out
        // of view. Returning here also skips every child of that view.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            // Runs of whitespace collapse to one space, so "a\n  b " becomes "a b".
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
            if (!text.isEmpty()) {
                // A 75-character text prints as its first 60 characters plus "…".
                texts.add(text.length() > 60 ? text.substring(0, 60) + "…" : text);
            }
        }
        // Children are visited in index order, so the list follows depth-first tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
