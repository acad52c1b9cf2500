/*
 * Checks how participants are gathered. AddParticipantsActivity starts from a list and sends the
 * user to ChooseUsersActivity to pick people from /business/userList. It then merges the returned
 * picks and, on confirm, hands the checked ones back. Both screens show the checked count in the
 * title bar as 确定（n）. The chooser caps selections at twenty, and a list confirmed with nobody
 * checked clears the stored value and sets no result.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Participants: AddParticipants keeps the list in MMKV "participants", ChooseUsers picks from the server. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        // A signed-in user is needed because, with nothing stored, the add screen seeds its list
        // with that user.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"type\":0}");
    }

    @Test
    public void chosenUsersJoinTheListWithoutDuplicatesAndAreKept() throws Exception {
        AddParticipantsActivity add = Robolectric.buildActivity(AddParticipantsActivity.class).setup().get();
        RecyclerView participants = add.findViewById(R.id.rv_participants);
        // With nothing stored under participants, the list starts with one checked row for the
        // signed-in user.
        assertEquals(1, participants.getAdapter().getItemCount());
        assertEquals("确定（1）", rightTitle(add));

        click(add.findViewById(R.id.ib_add_users));
        Intent chooseIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(ChooseUsersActivity.class.getName(), chooseIntent.getComponent().getClassName());
        // The reply repeats the signed-in user, so checking both rows still ends with two
        // participants, not three.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"name\\\":\\\"张三\\\",\\\"mobile\\\":\\\"13800001234\\\"},"
                + "{\\\"name\\\":\\\"李四\\\",\\\"mobile\\\":\\\"13900005678\\\"}]\"}");
        ChooseUsersActivity choose = Robolectric.buildActivity(ChooseUsersActivity.class, chooseIntent).setup().get();
        assertEquals("/business/userList", server.take().getRequestUrl().encodedPath());
        RecyclerView users = choose.findViewById(R.id.rv_user);
        TestServer.await(() -> users.getAdapter().getItemCount() == 2);
        // Clicking a row toggles its check; both rows checked gives a count of two.
        click(row(users, 0));
        click(row(users, 1));
        assertEquals("确定（2）", rightTitle(choose));
        click(choose.findViewById(R.id.title_bar_right));
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        // The chooser's result is delivered to the add screen by hand, using the same intent it
        // was started with.
        shadowOf(add).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The repeated signed-in user is not added twice, which leaves two rows.
        assertEquals(2, participants.getAdapter().getItemCount());
        assertEquals("确定（2）", rightTitle(add));
        click(add.findViewById(R.id.title_bar_right));
        // The stored and returned JSON keep name, mobile and checked, in that order, for each
        // participant.
        String expected = "[{\"name\":\"张三\",\"mobile\":\"13800001234\",\"checked\":true},"
                + "{\"name\":\"李四\",\"mobile\":\"13900005678\",\"checked\":true}]";
        assertEquals(expected, MmkvUtil.getString("participants"));
        assertEquals(expected, shadowOf(add).getResultIntent().getStringExtra("participants"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void atMostTwentyAreChosenAndAnEmptyListIsForgotten() throws Exception {
        JSONArray many = new JSONArray();
        // Twenty-one users, one over the cap, with distinct mobiles 13800001000 through
        // 13800001020.
        for (int i = 0; i < 21; i++) {
            many.put(new org.json.JSONObject().put("name", "用户" + i).put("mobile", "1380000" + (1000 + i)));
        }
        server.answer(new org.json.JSONObject().put("flag", true).put("msg", many.toString()).toString())
                .answer("{\"flag\":false,\"msg\":\"无权限\"}");
        ChooseUsersActivity choose = Robolectric.buildActivity(ChooseUsersActivity.class).setup().get();
        RecyclerView users = choose.findViewById(R.id.rv_user);
        TestServer.await(() -> users.getAdapter().getItemCount() == 21);
        for (int i = 0; i < 21; i++) {
            // The twenty-first click is refused with a tip and leaves the count at twenty.
            click(row(users, i));
        }
        assertEquals("确定（20）", rightTitle(choose));
        assertEquals("目前仅支持20人以下", tipText());
        // Unchecking one row frees a slot, so 20 becomes 19.
        click(row(users, 0));
        assertEquals("确定（19）", rightTitle(choose));

        // A second chooser gets the refusal reply, which is shown as a tip rather than a list.
        Robolectric.buildActivity(ChooseUsersActivity.class).setup();
        TestServer.await(() -> "无权限".equals(tipText()));

        // A saved list comes back checked; unchecking everyone forgets it and returns nothing.
        MmkvUtil.setString("participants", "[{\"name\":\"王五\",\"mobile\":\"13700000000\",\"checked\":true}]");
        AddParticipantsActivity add = Robolectric.buildActivity(AddParticipantsActivity.class).setup().get();
        RecyclerView participants = add.findViewById(R.id.rv_participants);
        // A stored list replaces the default seeding, so its one row is the stored person. The
        // row's first child holds the name, and it is trimmed here because it may carry padding.
        assertEquals("王五", ((TextView) ((android.view.ViewGroup) row(participants, 0)).getChildAt(0)).getText().toString().trim());
        click(row(participants, 0));
        assertEquals("确定（0）", rightTitle(add));
        click(add.findViewById(R.id.title_bar_right));
        // With nobody checked, confirm stores an empty string and leaves the result unset.
        assertEquals("", MmkvUtil.getString("participants"));
        assertNull(shadowOf(add).getResultIntent());
    }

    private static String rightTitle(Activity activity) {
        return text(activity, R.id.title_bar_right);
    }
}
