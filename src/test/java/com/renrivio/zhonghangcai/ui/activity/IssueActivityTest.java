/*
 * Robolectric tests for the feedback screen, each driving one IssueActivity through its attach
 * popup, camera and gallery results and submit button, then reading back what the TestServer
 * received. The helpers build on each other: pickPhoto writes an image file and hands its file Uri
 * to pickUri, which opens the gallery entry through pickAttach and answers it with that Uri as
 * RESULT_OK data. Server answers are queued before submit in the order the activity posts them.
 * The issue goes first, then one photo upload keyed by the uuid that the issue reply returned in
 * msg.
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
import android.widget.EditText;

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

/** Feedback (nothing in version B starts IssueActivity; it is started directly). */
@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {

    /**
     * Answers queued with answer() are served in the order given, and take() reads back the
     * requests in the order they arrived.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Built and run through setup while the test instance is constructed, so each test method
     * starts with its own fresh, resumed activity.
     */
    private final IssueActivity activity = Robolectric.buildActivity(IssueActivity.class).setup().get();

    private void click(int id) {
        Ui.click(activity, id);
    }

    /**
     * Opens the attach popup and picks an entry by position: the tests use 0 for the camera, whose
     * started intent is checked to be ACTION_IMAGE_CAPTURE, and 1 for the gallery.
     */
    private void pickAttach(int position) {
        click(R.id.ib_choose_attach);
        pickMenu(position);
    }

    private void pickPhoto(String name) throws Exception {
        pickUri(Uri.fromFile(writePhoto(new File(activity.getCacheDir(), name))));
    }

    /**
     * Callers grant READ_MEDIA_IMAGES first, so the gallery entry starts an activity for a result,
     * and that activity is answered here with the Uri as its data.
     */
    private void pickUri(Uri uri) {
        pickAttach(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void sendsTheIssueThenThePhotosUnderTheReturnedUuid() throws Exception {
        // Both permissions are granted up front so the camera and gallery entries start their
        // intents instead of asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        pickAttach(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is imitated by writing a photo under the files directory, named by the last
        // segment of EXTRA_OUTPUT, and then reporting RESULT_OK with no data intent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(activity.getFilesDir(), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        pickPhoto("screen.jpg");

        ((EditText) activity.findViewById(R.id.et_issue)).setText("scan fails");
        // Two answers in posting order: the issue reply, whose msg i-77 becomes the uuid for the
        // upload, then the upload reply.
        server.answer("{\"flag\":true,\"msg\":\"i-77\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_submit);
        RecordedRequest issue = server.take();
        assertEquals("/system/issue", issue.getPath());
        assertTrue(issue.getBody().readUtf8().contains("issue=scan%20fails"));
        // The upload is posted only after the issue reply arrives, so the test waits for the
        // second request before taking it.
        TestServer.await(() -> server.server.getRequestCount() == 2);
        RecordedRequest upload = server.take();
        assertEquals("/attach/upload", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"uuid\"") && body.contains("i-77"));
        // Splitting on the part name and subtracting one counts the files parts: one camera photo
        // plus one gallery photo makes 2.
        assertEquals(2, body.split("name=\"files\"").length - 1);
        TestServer.await(() -> tip().equals("提交成功"));
        // Advancing the main looper by one second lets the finish that follows the success tip
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyIssueIssueWithoutPhotosDeniedPermissionAndFourthPhoto() throws Exception {
        // The empty-description check shows its tip at once, and no request is counted for it.
        click(R.id.btn_submit);
        assertEquals("问题描述不能为空", tip());

        // Without photos the issue alone is sent; a refused issue shows the server's message.
        ((EditText) activity.findViewById(R.id.et_issue)).setText("slow");
        // The first reply has flag false, so its msg becomes the tip. The second is accepted, and
        // with no photos no upload follows, so exactly two requests are counted.
        server.answer("{\"flag\":false,\"msg\":\"提交过于频繁\"}").answer("{\"flag\":true,\"msg\":\"i-78\"}");
        click(R.id.btn_submit);
        TestServer.await(() -> tip().equals("提交过于频繁"));
        click(R.id.btn_submit);
        TestServer.await(() -> tip().equals("提交成功"));
        assertEquals(2, server.server.getRequestCount());

        pickAttach(1);
        assertEquals(8002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the callback directly with the request code the
        // activity asked with.
        activity.onRequestPermissionsResult(8002, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败", tip());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Three photos reach the limit, so the next tap on the attach button is refused with a
        // tip.
        for (int i = 0; i < 3; i++) {
            pickPhoto("p" + i + ".jpg");
        }
        click(R.id.ib_choose_attach);
        assertEquals("最多选择三张图片", tip());
    }

    @Test
    public void unreadablePhotosAreNotAttachedAndAFailedUploadIsSentAgainAlone() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Makes Robolectric's bitmap decoding reject data that is not a real image, so the empty
        // file cannot be decoded.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickAttach(0); // the camera reports success but leaves an empty photo, which the gallery then offers too
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File empty = new File(activity.getFilesDir(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        empty.createNewFile();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        pickUri(Uri.fromFile(empty));
        pickUri(FileProvider.getUriForFile(activity, "com.renrivio.zhonghangcai.provider", writePhoto(new File(activity.getFilesDir(), "s.jpg"))));
        // None of the three picks, the empty camera file, the same file from the gallery and the
        // photo offered through the FileProvider Uri, adds an attachment.
        AttachAdapter attachments = (AttachAdapter) ((RecyclerView) activity.findViewById(R.id.rv_attach)).getAdapter();
        assertEquals(0, attachments.getItemCount());

        // A photo written to the cache directory and picked through a file Uri is attached; it is
        // the single item checked after the failed upload.
        pickPhoto("p.jpg");
        ((EditText) activity.findViewById(R.id.et_issue)).setText("slow");
        // Three answers: the issue is accepted with uuid i-79, the first upload fails, and the
        // upload sent by the second submit succeeds.
        server.answer("{\"flag\":true,\"msg\":\"i-79\"}").answer("{\"flag\":false,\"msg\":\"上传失败\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        click(R.id.btn_submit);
        TestServer.await(() -> tip().equals("上传失败"));
        assertFalse(attachments.getItem(0).getBitmap().isRecycled()); // still shown, and sent again
        click(R.id.btn_submit);
        TestServer.await(() -> tip().equals("提交成功"));
        // The second submit posts only the upload, so the requests come in this order: the issue,
        // the failed upload, then the retried upload carrying the uuid from the first reply.
        assertEquals("/system/issue", server.take().getPath());
        assertEquals("/attach/upload", server.take().getPath());
        assertTrue(server.take().getBody().readUtf8().contains("i-79"));
    }
}
