/*
 * Tests the personal-info screen and the screens it opens: avatar upload by camera or gallery,
 * logout, the email change, the four-request phone change and identity authentication. Each test
 * reaches the profile through the Me tab with the helpers `meTab`, `opened` and `user`, and the
 * profile's login refresh decides the authentication label. Answers are queued in the order the
 * screen will request them. Because `server.take` returns requests in arrival order, tests drain
 * the earlier refresh or failed attempts before checking the request they care about. Bottom-sheet
 * options are found among the window manager's root views by `popup`.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static com.renrivio.zhonghangcai.ui.VersionALoginTest.OK;
import static com.renrivio.zhonghangcai.ui.VersionALoginTest.user;
import static com.renrivio.zhonghangcai.ui.VersionAPagesTest.meTab;
import static com.renrivio.zhonghangcai.ui.VersionAPagesTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.netbean.PicBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** Version A: the profile, e-mail and phone changes, and identity authentication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAProfileTest {

    /**
     * Requests are served from a queue of scripted answers and recorded for `take` in arrival
     * order.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void profileShowsUserUploadsCameraAvatarOpensRowsAndLogsOut() throws Exception {
        // Authentication status 2 shows the not-passed label and leaves the authentication row
        // clickable so the user can submit again.
        PersonalInfoActivity info = profile("[{'c_auth_status':2}]");
        assertEquals("张三", text(info, R.id.personal_nickname));
        assertEquals("a@b.cn", text(info, R.id.personal_mail));
        // The stored phone is shown with its middle four digits masked.
        assertEquals("138****1234", text(info, R.id.personal_phone));
        assertEquals("航材公司", text(info, R.id.tv_company_name));
        TestServer.await(() -> "未通过".equals(text(info, R.id.tv_renzheng)));
        // The refresh starts during `setup()`, so it is taken only after the status label has
        // appeared.
        assertEquals("/user/login/refresh", server.take().getPath());
        assertTrue(info.findViewById(R.id.rl_renzheng).isClickable());

        click(info, R.id.choose_photo);
        popup(info, R.id.take_photo);
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo must exist at the `EXTRA_OUTPUT` path before the result is delivered, because
        // the activity reads that file rather than the result intent.
        writePhoto(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        server.answer("{'flag':'true','msg':'','success':true}");
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> "上传成功".equals(tip()));
        RecordedRequest upload = server.take();
        assertEquals("/user/modifyUserInfo/image", upload.getPath());
        assertFalse(UserManager.getInstance(info).imageUrl.isEmpty());
        // The uploaded `userImage` field and the stored `imageUrl` must be the same value.
        assertEquals(UserManager.getInstance(info).imageUrl, form(upload).get("userImage"));

        assertEquals(ModifyEmailActivity.class.getName(), opened(info, R.id.user_email).getComponent().getClassName());
        Intent phone = opened(info, R.id.user_phone);
        assertEquals(ModifyOneActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("138****1234", phone.getStringExtra("phone"));
        assertEquals(RenZhengActivity.class.getName(), opened(info, R.id.rl_renzheng).getComponent().getClassName());

        server.answer(OK);
        // Logging out sends the exit request, finishes with result code 200 and clears the stored
        // nickname.
        click(info, R.id.exit_login);
        TestServer.await(info::isFinishing);
        assertEquals("/user/login/exit", server.take().getPath());
        assertEquals(200, shadowOf(info).getResultCode());
        assertEquals("", UserManager.getInstance(info).nickname);
    }

    @Test
    public void profileRefusalsAndLockedAuthentication() throws Exception {
        // Status 1 shows the authenticated label and makes the authentication row unclickable.
        PersonalInfoActivity info = profile("[{'c_auth_status':1}]");
        TestServer.await(() -> "已认证".equals(text(info, R.id.tv_renzheng)));
        assertFalse(info.findViewById(R.id.rl_renzheng).isClickable());
        server.take();

        click(info, R.id.choose_photo);
        popup(info, R.id.photo);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // With invalid image data disallowed, decoding the missing file fails, so the failure tip
        // appears without any upload request.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "none.jpg"))));
        idle();
        assertEquals("上传失败", tip());
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        // A response that succeeds at the transport level but carries `success` false still gives
        // the failure tip.
        server.answer("{'flag':'true','msg':'','success':false}");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePhoto(new File(info.getCacheDir(), "a.jpg")))));
        TestServer.await(() -> "上传失败".equals(tip()));
        // A refused logout keeps the screen open and the user signed in.
        server.answer("{'flag':'false','msg':'退出失败'}");
        click(info, R.id.exit_login);
        TestServer.await(() -> "退出失败".equals(tip()));
        assertFalse(info.isFinishing());
        assertEquals("张三", UserManager.getInstance(info).nickname);

        // A refresh that fails on the way keeps the user; one the server refuses signs the user out.
        ShadowDialog.reset();
        server.answer("<html>502 Bad Gateway</html>");
        PersonalInfoActivity offline = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestServer.await(() -> tip() != null);
        assertFalse(offline.isFinishing());
        assertEquals("张三", UserManager.getInstance(info).nickname);
        server.answer("{'flag':'false','msg':'登录已过期'}");
        PersonalInfoActivity expired = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestServer.await(expired::isFinishing);
        assertEquals("", UserManager.getInstance(info).nickname);
    }

    @Test
    public void changeEmailFromProfile() throws Exception {
        PersonalInfoActivity info = profile("[]");
        // The submit control has no id of its own here and is taken as the last child of the email
        // field's parent.
        ModifyEmailActivity email = Robolectric.buildActivity(ModifyEmailActivity.class, opened(info, R.id.user_email)).setup().get();
        ViewGroup form = (ViewGroup) email.findViewById(R.id.email).getParent();
        View submit = form.getChildAt(form.getChildCount() - 1);
        click(submit);
        assertEquals("请填写邮箱", tip());
        type(email, R.id.email, "new");
        click(submit);
        assertEquals("请填写正确格式邮箱", tip());
        type(email, R.id.email, "new@b.cn");
        // Two answers are queued: the first submit is refused with a message and the second
        // succeeds.
        server.answer("{'flag':'false','msg':'邮箱已被使用'}").answer(OK);
        click(submit);
        TestServer.await(() -> "邮箱已被使用".equals(tip()));
        click(submit);
        TestServer.await(email::isFinishing);
        // The first two requests are the profile refresh and the refused attempt; the third is the
        // successful email change.
        server.take();
        server.take();
        RecordedRequest sent = server.take();
        assertEquals("/user/modifyUserInfo/email", sent.getPath());
        assertEquals("new@b.cn", form(sent).get("userEmail"));
        assertEquals("new@b.cn", UserManager.getInstance(email).email);
    }

    @Test
    public void changePhoneInFourSteps() throws Exception {
        PersonalInfoActivity info = profile("[]");
        // Drains the profile refresh so that the next `take` returns the first phone-change
        // request.
        server.take();
        ModifyOneActivity one = Robolectric.buildActivity(ModifyOneActivity.class, opened(info, R.id.user_phone)).setup().get();
        click(one, R.id.commit);
        assertEquals("验证码为空", tip());
        server.answer(OK);
        click(one, R.id.get_code);
        TestServer.await(() -> "发送成功".equals(tip()));
        assertEquals("/user/modifyUserInfo/mobilePhone/first", server.take().getPath());
        type(one, R.id.et_code, "1111");
        server.answer(OK);
        click(one, R.id.commit);
        // Step two opens the new-phone screen for result with request code 100, and it does so
        // only after the server accepts the code.
        TestServer.await(() -> shadowOf(one).peekNextStartedActivityForResult().requestCode == 100);
        RecordedRequest second = server.take();
        assertEquals("/user/modifyUserInfo/mobilePhone/second", second.getPath());
        assertEquals("1111", form(second).get("randCode"));

        Intent next = shadowOf(one).getNextStartedActivityForResult().intent;
        ChangeNewPhoneActivity change = Robolectric.buildActivity(ChangeNewPhoneActivity.class, next).setup().get();
        click(change, R.id.get_code_change);
        assertEquals("手机号为空", tip());
        type(change, R.id.change_phone_et, "13900005678");
        click(change, R.id.commit_change);
        assertEquals("验证码为空", tip());
        server.answer(OK);
        click(change, R.id.get_code_change);
        TestServer.await(() -> "发送成功".equals(tip()));
        RecordedRequest third = server.take();
        assertEquals("/user/modifyUserInfo/mobilePhone/third", third.getPath());
        assertEquals("13900005678", form(third).get("mobile"));
        type(change, R.id.change_code, "2222");
        server.answer(OK);
        click(change, R.id.commit_change);
        TestServer.await(change::isFinishing);
        RecordedRequest fourth = server.take();
        assertEquals("/user/modifyUserInfo/mobilePhone/fourth", fourth.getPath());
        Map<String, String> sent = form(fourth);
        assertEquals("13900005678", sent.get("mobile"));
        assertEquals("2222", sent.get("randCode"));
        assertEquals("13900005678", UserManager.getInstance(change).phone);

        // Feeding the new-phone screen's result back into the first screen makes it finish with
        // 200 as well; idling the main looper runs the callback that work was posted to.
        shadowOf(one).receiveResult(next, shadowOf(change).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(one.isFinishing());
        assertEquals(200, shadowOf(one).getResultCode());
    }

    @Test
    public void identityAuthenticationSendsNoteThenPhotos() throws Exception {
        PersonalInfoActivity info = profile("[]");
        // An empty authentication list shows the not-authenticated label.
        TestServer.await(() -> "未认证".equals(text(info, R.id.tv_renzheng)));
        RenZhengActivity auth = Robolectric.buildActivity(RenZhengActivity.class, opened(info, R.id.rl_renzheng)).setup().get();
        click(auth, R.id.tv_renzheng);
        assertEquals("请选择图片", tip());

        GridView grid = auth.findViewById(R.id.myGridView);
        // Grid item 0 is the tile that opens the photo-source bottom sheet.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_pic_all));
        popup(auth, R.id.photo);
        Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePhoto(new File(auth.getCacheDir(), "id.jpg")))));
        // After one pick the grid holds two entries.
        assertEquals(2, grid.getAdapter().getCount());
        // Decoded at a quarter of the 40-pixel width, as camera photos are.
        assertEquals(10, ((PicBean) grid.getAdapter().getItem(0)).getBitmap().getWidth());
        click(auth, R.id.tv_renzheng);
        assertEquals("请输入文字", tip());

        type(auth, R.id.et_content, "身份证正面");
        // The note goes first; if it is refused, the message is shown and no photo is sent.
        server.answer("{'flag':'false','msg':'今日提交次数已满'}");
        click(auth, R.id.tv_renzheng);
        TestServer.await(() -> "今日提交次数已满".equals(tip()));
        // Here the note is accepted but the photo is refused, so the screen stays open.
        server.answer(OK).answer("{'flag':'false','msg':'图片过大'}");
        click(auth, R.id.tv_renzheng);
        TestServer.await(() -> "图片过大".equals(tip()));
        assertFalse(auth.isFinishing());

        server.answer(OK).answer(OK);
        click(auth, R.id.tv_renzheng);
        TestServer.await(auth::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // Four earlier requests are drained: the profile refresh, the refused note, and the
        // accepted note plus refused photo of the second attempt.
        for (int i = 0; i < 4; i++) {
            server.take();
        }
        RecordedRequest note = server.take();
        assertEquals("/user/modifyUserInfo/submitAuthNote", note.getPath());
        assertEquals("身份证正面", form(note).get("note"));
        RecordedRequest photo = server.take();
        assertEquals("/user/modifyUserInfo/submitAuthAttach", photo.getPath());
        Map<String, String> sent = form(photo);
        // The photo request repeats the note and carries the picked file's name with its encoded
        // content.
        assertEquals("id.jpg", sent.get("fileName"));
        assertEquals("身份证正面", sent.get("note"));
        assertFalse(sent.get("fileData").isEmpty());
    }

    /** The profile opened from the Me tab, its refresh answered with this authentication status. */
    private PersonalInfoActivity profile(String auth) throws Exception {
        // The Me tab's own startup requests are answered inside `meTab`; only the profile's
        // refresh is queued here.
        MainActivity main = meTab(server, "张三", false);
        Intent started = opened(main, R.id.personal_information);
        // Queued before `setup()` because the profile sends its refresh while it is being created.
        server.answer(user("张三", "1", "[]", auth));
        return Robolectric.buildActivity(PersonalInfoActivity.class, started).setup().get();
    }

    /** Clicks an option of the bottom sheet the screen added to the window manager. */
    private static void popup(Activity activity, int id) {
        // The sheet is not part of the activity's own view tree, so every window root is searched
        // for the option's id.
        for (View root : windowViews(activity)) {
            if (root.findViewById(id) != null) {
                click(root.findViewById(id));
                return;
            }
        }
        // Fails the test when no window holds the option, so a sheet that never opened is reported
        // directly.
        throw new AssertionError("no bottom sheet");
    }
}
