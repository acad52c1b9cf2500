/*
 * Covers the account-application screen reached from the lead screen: SMS code, form checks, up to
 * three photo attachments and their upload. open() must run first in every test, since it sets the
 * activity field that the type, click and picker helpers use. Camera and gallery are faked by
 * reading the Intent the screen started for a result and feeding back a result through
 * receiveResult. Submission runs in two stages: a register form whose reply msg carries a uuid,
 * then a multipart upload tagged with that uuid.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.Ui;
import com.renrivio.zhonghangcai.ui.adapter.AttachAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** Apply for an account: RegisterLeadActivity → RegisterRequestActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Set only by open(); every helper below dereferences it.
     */
    private RegisterRequestActivity activity;

    private void open() {
        // Going through the lead screen checks that its confirm button starts
        // RegisterRequestActivity, and the screen is built from that exact Intent.
        RegisterLeadActivity lead = Robolectric.buildActivity(RegisterLeadActivity.class).setup().get();
        lead.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(lead).getNextStartedActivity();
        assertEquals(RegisterRequestActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(RegisterRequestActivity.class, next).setup().get();
    }

    private void type(int id, String text) {
        Ui.type(activity, id, text);
    }

    private void click(int id) {
        Ui.click(activity, id);
    }

    /** Taps the attach button and picks this entry of the menu. */
    private void pickAttach(int position) {
        click(R.id.ib_attach);
        pickMenu(position);
    }

    /** Camera: the photo is written where the screen asked for it. */
    private void takePhoto() throws Exception {
        pickAttach(0);
        // The screen picks the target through EXTRA_OUTPUT; a JPEG is written into filesDir under
        // that Uri's last segment before RESULT_OK comes back with no data.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(activity.getFilesDir(), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Gallery: a picked file. */
    private void pickPhoto(String name) throws Exception {
        // The photo is written to the cache dir and returned as a file Uri in the result's data.
        pickUri(Uri.fromFile(writePhoto(new File(activity.getCacheDir(), name))));
    }

    private void pickUri(Uri uri) {
        pickAttach(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void applicationSendsCodeThenFormThenPhotosUnderTheReturnedUuid() throws Exception {
        open();
        // Granting both permissions up front keeps the pickers from stopping at a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        server.answer("{\"flag\":true,\"msg\":\"\"}");
        type(R.id.et_mobile, "13800001234");
        click(R.id.cv_countdown);
        RecordedRequest sms = server.take();
        assertEquals("/user/register/sms", sms.getPath());
        assertTrue(sms.getBody().readUtf8().contains("mobile=13800001234"));
        TestServer.await(() -> tip().equals("发送成功"));

        takePhoto();
        pickPhoto("a.jpg");
        pickPhoto("b.jpg");
        // One camera photo and two gallery photos make three, so the next tap on attach is refused
        // with the limit tip.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_attach)).getAdapter().getItemCount());
        click(R.id.ib_attach);
        assertEquals("最多选择三张图片", tip());

        type(R.id.et_username, "李四");
        type(R.id.et_captcha, "6789");
        type(R.id.et_company, "Aero");
        type(R.id.et_email, "lisi@mail.example");
        type(R.id.et_note, "buyer");
        // Replies are used in order: the register reply, whose msg u-9 becomes the uuid, then the
        // upload's success.
        server.answer("{\"flag\":true,\"msg\":\"u-9\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_confirm);
        RecordedRequest register = server.take();
        assertEquals("/user/register", register.getPath());
        String form = register.getBody().readUtf8();
        // The name is checked as the percent-encoded UTF-8 of the typed text, and the @ of the
        // email as %40.
        for (String field : new String[]{"name=%E6%9D%8E%E5%9B%9B", "mobile=13800001234", "company=Aero", "email=lisi%40mail.example", "note=buyer", "captcha=6789"}) {
            assertTrue(form, form.contains(field));
        }
        // Three requests means SMS, register and upload; the upload follows the register reply, so
        // it is waited for.
        TestServer.await(() -> server.server.getRequestCount() == 3);
        RecordedRequest upload = server.take();
        assertEquals("/attach/upload", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"uuid\"") && body.contains("u-9"));
        // Splitting on the part header gives one more piece than there are parts, so three files
        // give four pieces.
        assertEquals(3, body.split("name=\"files\"").length - 1);
        TestServer.await(() -> tip().equals("申请注册成功，请留意邮件"));
        // One second of looper time lets the delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFieldsRefusedPermissionAndServerErrorsAreShown() throws Exception {
        open();
        click(R.id.cv_countdown);
        // The mobile is checked before any SMS request, so no reply is queued here.
        assertEquals("手机号不能为空", tip());

        // The form is checked field by field in order; each empty one names itself.
        int[] fields = {R.id.et_username, R.id.et_mobile, R.id.et_captcha, R.id.et_company, R.id.et_email, R.id.et_note};
        String[] messages = {"用户名不能为空", "手机号不能为空", "验证码不能为空", "公司名称不能为空", "邮箱不能为空", "备注不能为空"};
        // fields and messages are parallel: each pass expects the tip for the first empty field,
        // then fills it with x plus its index so the next click moves on.
        for (int i = 0; i < fields.length; i++) {
            click(R.id.btn_confirm);
            assertEquals(messages[i], tip());
            type(fields[i], "x" + i);
        }
        // With all six filled the register request goes out, and its false flag's msg becomes the
        // tip.
        server.answer("{\"flag\":false,\"msg\":\"验证码错误\"}");
        click(R.id.btn_confirm);
        TestServer.await(() -> tip().equals("验证码错误"));
        assertEquals("/user/register", server.take().getPath());

        pickAttach(0);
        // With no camera permission, the menu asks for it with request code 8001; feeding back a
        // denial shows the failure tip.
        assertEquals(8001, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(8001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败", tip());
    }

    @Test
    public void unreadablePhotosAreNotAttachedAndAFailedUploadIsSentAgainWithoutRegisteringTwice() throws Exception {
        open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // With invalid image data disallowed, an empty file no longer decodes, so it cannot become
        // an attachment.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickAttach(0); // the camera reports success but leaves an empty photo, which the gallery then offers too
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File empty = new File(activity.getFilesDir(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        empty.createNewFile();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        pickUri(Uri.fromFile(empty));
        // A FileProvider content Uri, which has no file path behind it, is not attached either,
        // even for a valid JPEG; zero items covers all three picks.
        pickUri(FileProvider.getUriForFile(activity, "com.renrivio.zhonghangcai.provider", writePhoto(new File(activity.getFilesDir(), "s.jpg"))));
        AttachAdapter attachments = (AttachAdapter) ((RecyclerView) activity.findViewById(R.id.rv_attach)).getAdapter();
        assertEquals(0, attachments.getItemCount());

        pickPhoto("a.jpg");
        for (int id : new int[]{R.id.et_username, R.id.et_mobile, R.id.et_captcha, R.id.et_company, R.id.et_email, R.id.et_note}) {
            type(id, "x");
        }
        // Three replies: register returns uuid u-10, the first upload fails, and the retry
        // succeeds.
        server.answer("{\"flag\":true,\"msg\":\"u-10\"}").answer("{\"flag\":false,\"msg\":\"上传失败\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_confirm);
        TestServer.await(() -> tip().equals("上传失败"));
        assertFalse(attachments.getItem(0).getBitmap().isRecycled()); // still shown, and sent again
        // The second confirm resends only the upload: the queue holds register, failed upload and
        // successful upload, and the last still carries u-10.
        click(R.id.btn_confirm);
        TestServer.await(() -> tip().equals("申请注册成功，请留意邮件"));
        assertEquals("/user/register", server.take().getPath());
        assertEquals("/attach/upload", server.take().getPath());
        assertTrue(server.take().getBody().readUtf8().contains("u-10"));
    }
}
