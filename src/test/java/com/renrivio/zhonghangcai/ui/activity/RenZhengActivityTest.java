/*
 * Tests the identity-authentication screen, built directly, through photo selection from camera or
 * gallery, a text note and submission. A submit sends one note request followed by one attachment
 * request per photo, then stores an auth status and finishes. Camera and gallery are faked through
 * the Intents the screen starts for a result. field() reads single values out of the url-encoded
 * form bodies the server records.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.Ui;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Identity authentication (nothing in version B starts RenZhengActivity; it is started directly). */
@RunWith(RobolectricTestRunner.class)
public class RenZhengActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Built in the field initializer; JUnit creates a new instance per test method, so each test
     * starts with a fresh screen.
     */
    private final RenZhengActivity activity = Robolectric.buildActivity(RenZhengActivity.class).setup().get();

    private void click(int id) {
        Ui.click(activity, id);
    }

    private void pickPhotoMenu(int position) {
        click(R.id.ib_choose_pic);
        pickMenu(position);
    }

    /** Camera (permission already granted): the photo is written where the screen asked. Returns its name. */
    private String takePhoto() throws Exception {
        pickPhotoMenu(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target must come from the app's FileProvider authority; the file still lands
        // in filesDir under its last segment.
        assertEquals("com.renrivio.zhonghangcai.provider", output.getAuthority());
        writePhoto(new File(activity.getFilesDir(), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The generated name is returned so it can later be matched against the fileName fields
        // sent.
        return output.getLastPathSegment();
    }

    private void pickPhoto(String name) throws Exception {
        pickPhotoMenu(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getCacheDir(), name);
        writePhoto(photo);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling the main looper lets the screen finish handling the pick before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String field(RecordedRequest request, String name) {
        // Prefixing a placeholder URL lets HttpUrl parse the body as a query and decode percent
        // escapes; this drains the body, so clone it first if it is also read elsewhere.
        return HttpUrl.parse("http://x/?" + request.getBody().readUtf8()).queryParameter(name);
    }

    @Test
    public void submitsTheNoteThenEachPhotoAndStoresTheStatus() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        String cameraName = takePhoto();
        pickPhoto("card.jpg");
        ((EditText) activity.findViewById(R.id.et_content)).setText("本人申请认证");
        // Three replies: one for the note, then one for each of the two photos.
        server.answer("{\"flag\":true,\"msg\":\"\"}").answer("{\"flag\":true,\"msg\":\"\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_enter);

        RecordedRequest note = server.take();
        assertEquals("/user/modifyUserInfo/submitAuthNote", note.getPath());
        assertEquals("本人申请认证", field(note, "note"));
        // The attachment requests follow the note, so the test waits until all three are recorded.
        TestServer.await(() -> server.server.getRequestCount() == 3);
        Set<String> names = new HashSet<>();
        // The order of the attachment requests is not fixed here, so their names are compared as a
        // set.
        for (int i = 0; i < 2; i++) {
            RecordedRequest attach = server.take();
            assertEquals("/user/modifyUserInfo/submitAuthAttach", attach.getPath());
            // The clone keeps the original buffer readable for field() on the next line.
            String body = attach.getBody().clone().readUtf8();
            names.add(field(attach, "fileName"));
            assertTrue(body.contains("fileData=%2F9j%2F")); // Base64 of a JPEG
        }
        assertEquals(new HashSet<>(Arrays.asList(cameraName, "card.jpg")), names);
        TestServer.await(() -> tip().equals("提交成功，请等待审核"));
        // After success the screen stores authStatus 3 in the user_info store.
        assertEquals("3", MMKV.mmkvWithID("user_info").decodeString("authStatus", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesMissingPhotosOrTextAFourthPhotoAndAnUngrantedCamera() throws Exception {
        click(R.id.btn_enter);
        assertEquals("请选择图片", tip());

        pickPhotoMenu(0);
        // The request code is read back rather than hard-coded and returned with a denial.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial tip is posted to the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取相机权限失败", tip());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A picture with no file path behind it, or one that cannot be read, is not added.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File empty = new File(activity.getCacheDir(), "empty.jpg");
        empty.createNewFile();
        // The first is a FileProvider content Uri with no file path, the second an empty file that
        // will not decode; neither is added, so submit still reports no picture.
        for (Uri uri : new Uri[]{FileProvider.getUriForFile(activity, "com.renrivio.zhonghangcai.provider", writePhoto(new File(activity.getFilesDir(), "s.jpg"))),
                Uri.fromFile(empty)}) {
            pickPhotoMenu(1);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        }
        click(R.id.btn_enter);
        assertEquals("请选择图片", tip());
        pickPhoto("a.jpg");
        pickPhoto("b.jpg");
        pickPhoto("c.jpg");
        // With three photos, tapping the chooser shows the limit tip instead of the menu.
        click(R.id.ib_choose_pic);
        assertEquals("最多选择三张图片", tip());
        // Photos are checked before the text, so only now does the missing-text tip appear.
        click(R.id.btn_enter);
        assertEquals("请输入文字", tip());

        // Removing a photo takes it out of what is submitted.
        RecyclerView pics = activity.findViewById(R.id.rv_pic);
        // Position 1 holds b.jpg, the second pick, so a.jpg and c.jpg remain.
        pics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("note");
        // Note succeeds, then one attachment fails and one succeeds; three requests show a failure
        // does not stop the other photo being sent.
        server.answer("{\"flag\":true,\"msg\":\"\"}").answer("{\"flag\":false,\"msg\":\"图片过大\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_enter);
        TestServer.await(() -> server.server.getRequestCount() == 3);
        // The note request is taken off the queue unchecked.
        server.take();
        Set<String> names = new HashSet<>();
        names.add(field(server.take(), "fileName"));
        names.add(field(server.take(), "fileName"));
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "c.jpg")), names);
        TestServer.await(() -> tip().equals("图片过大"));
    }
}
