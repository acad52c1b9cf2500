/*
 * Tests the Me tab of HomeActivity: the name text and avatar it takes from UserManager, and which
 * screen the user row opens depending on whether someone is signed in. clickUserRowAndReturn
 * clicks the row, takes the intent that was started for a result, lets the test change the stored
 * user as if on that screen, and then delivers a cancelled result and idles. The assertions that
 * follow show the tab rereading UserManager when any result comes back, whatever its code or data.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.activity.LoginActivity;
import com.renrivio.zhonghangcai.ui.activity.PersonalInfoActivity;
import com.renrivio.zhonghangcai.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;

/** The Me tab: the stored user's name and avatar, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private HomeActivity home;

    /** Home as Splash opens it, then the 我的 tab. */
    private void openMe() {
        // The tab is reached by clicking the navigation from index 0, the same way a user would,
        // and not through the index extra.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 0)).setup().get();
        clickTab(home, 3);
    }

    private String name() {
        return text(home, R.id.tv_username);
    }

    private ImageView avatar() {
        return home.findViewById(R.id.cv_avatar);
    }

    /** Clicks the user row and answers the screen it opened as the user leaves it. */
    private Intent clickUserRowAndReturn(Runnable whileAway) {
        click(home, R.id.rl_user_info);
        // The row starts its screen for a result, and the intent is kept because receiveResult
        // needs it to route the result back to this activity.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        whileAway.run();
        // A cancelled result with no data, so any refresh the test sees cannot come from the
        // result itself.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        return started.intent;
    }

    private static String avatarBase64() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 3x2 PNG; PNG keeps the exact size, so the decoded avatar can be checked against
        // 3 and 2.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void showsStoredUserAndOpensPersonalInfoThenRefreshes() {
        // The avatar field carries Base64 PNG bytes, which the tab decodes into the BitmapDrawable
        // cast on the next lines.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"type\":0,\"avatar\":\"" + avatarBase64() + "\"}");
        openMe();
        assertEquals("张三", name());
        Bitmap shown = ((BitmapDrawable) avatar().getDrawable()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(2, shown.getHeight());

        // Signed out meanwhile (e.g. the account was deleted there): the row shows the login hint.
        Intent info = clickUserRowAndReturn(() -> UserManager.getInstance().clearUserInfo());
        assertEquals(PersonalInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("点击头像登录", name());
        // getCreatedFromResId shows that the default avatar now comes from a resource and not from
        // a decoded bitmap.
        assertEquals(R.drawable.ic_default_avatar, shadowOf(avatar().getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.ib_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutRowOpensLoginAndShowsTheNewUser() {
        openMe();
        assertEquals("点击头像登录", name());
        // The new user is stored while LoginActivity is open; the name only appears after the
        // result arrives.
        Intent login = clickUserRowAndReturn(() -> UserManager.getInstance().refreshUserInfo("{\"id\":8,\"name\":\"李四\",\"type\":1}"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("李四", name());

        // The row now leads to the personal info.
        click(home, R.id.rl_user_info);
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
