/*
 * Exercises the profile screen as opened from the Me tab of HomeActivity. Each test signs in an
 * external user with a stored e-mail, opens the screen through the tab's user row, and checks what
 * it shows and what its actions send. E-mail changes post /user/edit/email, a new avatar from the
 * gallery or the camera posts /user/edit/avatar, and log out posts /user/logout and clears
 * UserManager. The home activity and its start intent are kept in fields so the profile's result
 * can be handed back to the tab afterwards.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.fragment.MeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;

/** The profile screen from the Me tab: shown user, avatar, e-mail, log out, delete account. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Kept so that logout can return a result to this same home activity, after which its Me tab
     * can be rechecked.
     */
    private HomeActivity home;
    private Intent started;

    @Before
    public void signIn() {
        // Type 1 makes the user external, and only that kind may edit the e-mail here. The empty
        // avatar lets the upload tests see it become non-empty.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"email\":\"a@b.cn\","
                + "\"company\":\"航材公司\",\"avatar\":\"\",\"type\":1,\"bsId\":\"b1\"}");
    }

    private PersonalInfoActivity openFromMeTab() {
        // The index extra selects the tab whose fragment holds the user row.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
        LoginActivityTest.meFragment(home).requireView().findViewById(R.id.rl_user_info).performClick();
        started = shadowOf(home).getNextStartedActivity();
        // The profile is built from the exact intent the tab started, so whatever extras it
        // carries are present.
        return Robolectric.buildActivity(PersonalInfoActivity.class, started).setup().get();
    }

    @Test
    public void showsStoredUserAndChangesEmail() throws Exception {
        PersonalInfoActivity info = openFromMeTab();
        assertEquals("张三", right(info, R.id.ib_user_name));
        // The phone number is masked, keeping only its first three and last four digits.
        assertEquals("138****1234", right(info, R.id.ib_user_phone));
        assertEquals("航材公司", right(info, R.id.ib_user_company));
        assertEquals("a@b.cn", right(info, R.id.ib_user_email));
        // Type 1 is shown as the external-user label.
        assertEquals("外部用户", right(info, R.id.ib_user_type));

        click(info, R.id.ib_user_email);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText("new@b.cn");
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        // The address passes validation, so it is posted as the form field email and, after
        // success, saved into UserManager.
        click(input, R.id.btn_selectPositive);
        TestServer.await(() -> "更新成功".equals(tip()));
        RecordedRequest request = server.take();
        assertEquals("/user/edit/email", request.getPath());
        assertEquals("new@b.cn", form(request).get("email"));
        assertEquals("new@b.cn", UserManager.getInstance().getEmail());
    }

    @Test
    public void avatarFromGalleryIsUploaded() throws Exception {
        // Gallery access is granted up front, so choosing the gallery entry starts ACTION_PICK
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PersonalInfoActivity info = openFromMeTab();
        chooseFromMenu(info, 1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = writePhoto(new File(info.getCacheDir(), "photo.jpg"));
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        // Returning a file URI as the pick result triggers the upload. The avatar value posted is
        // the same one saved into UserManager.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestServer.await(() -> "上传成功".equals(tip()));
        RecordedRequest request = server.take();
        assertEquals("/user/edit/avatar", request.getPath());
        String avatar = UserManager.getInstance().getAvatar();
        assertFalse(avatar.isEmpty());
        assertEquals(avatar, form(request).get("avatar"));
    }

    @Test
    public void avatarFromCameraAfterPermissionIsUploaded() throws Exception {
        PersonalInfoActivity info = openFromMeTab();
        chooseFromMenu(info, 0);
        // Confirming the explanation dialog requests the camera permission with code 8001. The
        // grant is then delivered by calling onRequestPermissionsResult directly.
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        assertEquals(8001, shadowOf(info).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(8001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture targets the EXTRA_OUTPUT location. The test writes a photo under the files
        // directory at that URI's last segment, then returns RESULT_OK with no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(info.getFilesDir(), output.getLastPathSegment()));
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> "上传成功".equals(tip()));
        assertEquals("/user/edit/avatar", server.take().getPath());
        assertFalse(UserManager.getInstance().getAvatar().isEmpty());
    }

    @Test
    public void profileMistakesAndRefusalsShowTheirMessages() throws Exception {
        PersonalInfoActivity info = openFromMeTab();
        click(info, R.id.ib_user_email);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText("not-an-email");
        click(input, R.id.btn_selectPositive);
        // A malformed address is refused locally without a request, as the zero request count
        // below confirms.
        assertEquals("请填写正确格式邮箱", tip());

        chooseFromMenu(info, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectNegative);
        // Declining the explanation dialog ends with a tip, and no permission is requested.
        assertEquals("获取相机权限失败", tip());
        chooseFromMenu(info, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_selectPositive);
        assertEquals(8001, shadowOf(info).getLastRequestedPermission().requestCode);
        info.onRequestPermissionsResult(8001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission ends with a tip and starts no capture.
        assertEquals("获取权限失败", tip());
        assertEquals(0, server.server.getRequestCount());

        server.answer("{\"flag\":false,\"msg\":\"退出失败\"}");
        click(info, R.id.ib_exit);
        // A failed logout shows the server message and keeps both the user and the screen in
        // place.
        TestServer.await(() -> "退出失败".equals(tip()));
        assertEquals("张三", UserManager.getInstance().getName());
        assertFalse(info.isFinishing());

        // Internal users change neither e-mail nor phone.
        UserManager.getInstance().refreshUserInfo("{\"id\":8,\"name\":\"李四\",\"mobile\":\"13900005678\",\"type\":0}");
        // Built without an intent. For an internal user, the e-mail and phone rows open no dialog,
        // so the latest dialog stays the same.
        info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        click(info, R.id.ib_user_email);
        click(info, R.id.ib_user_phone);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsUserAndMeTabShowsLoggedOut() throws Exception {
        PersonalInfoActivity info = openFromMeTab();
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        click(info, R.id.ib_exit);
        // A successful logout finishes the screen and clears the user: the name becomes empty and
        // the id 0.
        TestServer.await(info::isFinishing);
        assertEquals("/user/logout", server.take().getPath());
        assertEquals("", UserManager.getInstance().getName());
        assertEquals(0, UserManager.getInstance().getId());

        // The profile's result is handed back by hand; on return, the tab shows the logged-out
        // prompt.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = LoginActivityTest.meFragment(home);
        assertEquals(home.getString(R.string.click_avatar_to_login),
                ((TextView) me.requireView().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void deleteAccountNoticeConfirmSaysComingSoon() {
        PersonalInfoActivity info = openFromMeTab();
        click(info, R.id.ib_delete_account);
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next.intent).setup().get();
        // Account deletion only asks for confirmation and then shows a coming-soon tip. It sends
        // no request, the screen stays open and the user is unchanged.
        click(delete, R.id.btn_enter_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("警告", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("是否永久注销账号", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(confirm, R.id.btn_selectPositive);
        assertEquals("敬请期待", tip());
        assertFalse(delete.isFinishing());
        assertEquals(0, server.server.getRequestCount());
        assertEquals("张三", UserManager.getInstance().getName());
    }

    /**
     * Opens the photo chooser and picks a menu entry: 0 for the camera, 1 for the gallery.
     */
    private static void chooseFromMenu(PersonalInfoActivity info, int position) {
        click(info, R.id.ib_choose_photo);
        pickMenu(position);
    }

    private static String right(Activity activity, int id) {
        // Each row's value sits in its second child, right after the label.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }
}
