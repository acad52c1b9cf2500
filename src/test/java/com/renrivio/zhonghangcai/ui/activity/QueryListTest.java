/*
 * Drives the part search and detail screens end to end under Robolectric against a local HTTP
 * server with queued answers. Each test sets the signed-in user first, queues JSON answers in the
 * order the screens will ask, then builds the activities and checks both the requests they send
 * and the views they fill. The first test follows one search row into its detail screen, the
 * document preview link, and the attachment download with its open-file prompt. The second test
 * walks through empty, signed-out, refused and invalid-attachment answers using one queue of five
 * responses. Answers are used strictly in request order, so adding or moving a screen's request
 * shifts every later answer.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** The older part search through the app's own EasyHttp look-alike, with its attachment download. */
@RunWith(RobolectricTestRunner.class)
public class QueryListTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * As on a device, the public Download/ dir lies under the external storage root (Robolectric
     * keeps them apart).
     */
    @Before
    public void publicDirsUnderExternalStorage() {
        // Points the public directories at the external storage root. The file downloaded in the
        // first test then lies under that root, and the content URI asserted at its end
        // (external/Download/...) depends on this.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void searchOpensDetailAndDownloadsItsAttachment() throws Exception {
        // Type 0 with a real name is the signed-in case, and this name reappears later as the
        // start of the preview watermark.
        signIn("张三", 0);
        // The msg field is itself a JSON array written as a string, hence the doubled escapes, so
        // the list screen has to parse it a second time.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"no\\\":\\\"ABC-1\\\",\\\"sn\\\":\\\"S1\\\",\\\"quantity\\\":\\\"3\\\",\\\"location\\\":\\\"一号库\\\",\\\"uuid\\\":\\\"p1\\\"}]\"}");
        QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class,
                new Intent().putExtra("code", "ABC-1").putExtra("sn", "S1")).setup().get();
        RecordedRequest search = server.take();
        assertEquals("/query/part/list", search.getPath());
        // The body is form-encoded, so it is decoded before comparing. The code and sn extras are
        // sent as stock_id and serial_id.
        String form = URLDecoder.decode(search.getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("stock_id=ABC-1&serial_id=S1"));
        RecyclerView parts = list.findViewById(R.id.rv_query_list);
        // Rows appear only after the answer is delivered asynchronously, so the adapter is read
        // only after this wait.
        TestServer.await(() -> parts.getAdapter().getItemCount() == 1);
        View row = row(parts, 0);
        // The answer has no type field, and the row still shows the part number with this
        // bracketed suffix.
        assertEquals("ABC-1[消耗件]", text(row, R.id.tv_part_no));
        assertEquals("S1", text(row, R.id.tv_part_sn));
        click(row);
        // The started intent is only recorded, not run. The detail screen is built by hand from
        // this same intent, so its extras (the row's uuid p1, sent as c_uuid) carry over.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(QueryItemDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Here msg is an object, but attachList inside it is again an array written as a string.
        server.answer("{\"flag\":true,\"msg\":{\"no\":\"ABC-1\",\"sn\":\"S1\",\"name\":\"作动筒\",\"company\":\"中航材\","
                + "\"rack\":\"A架\",\"shelf\":\"A-01\",\"attachList\":\"[{\\\"attachName\\\":\\\"合格证.pdf\\\",\\\"attachUrl\\\":\\\"/attach/file?id=9\\\"}]\"}}");
        QueryItemDetailActivity detail = Robolectric.buildActivity(QueryItemDetailActivity.class, detailIntent).setup().get();
        RecordedRequest get = server.take();
        assertEquals("/query/part/detail", get.getPath());
        assertTrue(get.getBody().readUtf8().contains("c_uuid=p1"));
        // The scroll view becomes visible only once the detail answer is bound, so it marks the
        // end of loading.
        TestServer.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // The view itself is passed with its own id, because findViewById on a view returns that
        // view when the id matches.
        assertEquals("ABC-1", text(detail.findViewById(R.id.tv_part_no), R.id.tv_part_no));
        assertEquals("作动筒", text(detail.findViewById(R.id.tv_part_name), R.id.tv_part_name));
        assertEquals("A-01", text(detail.findViewById(R.id.tv_shelf), R.id.tv_shelf));

        LinearLayout attachments = detail.findViewById(R.id.ll_attach_list);
        click(attachments.getChildAt(0));
        // Tapping an attachment row starts a viewer whose url extra points at the preview host.
        // That link's own url parameter carries the file address in Base64.
        HttpUrl preview = HttpUrl.get(shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        assertEquals("docdisplay.company.example", preview.host());
        // The decoded address joins a fixed host and port with the attachUrl path, then appends
        // the attachment name as fullfilename.
        assertEquals("http://matrix.company.example:81/attach/file?id=9&fullfilename=合格证.pdf",
                new String(Base64.decode(preview.queryParameter("url"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertTrue(preview.queryParameter("watermarkTxt").startsWith("张三"));

        // Queued before the tap because confirming the dialog sends the download at once. The
        // short PDF header lets the saved bytes be compared exactly.
        server.answer("%PDF-1.4");
        assertEquals("附件", text(detail.findViewById(R.id.title_bar_right), R.id.title_bar_right));
        click(detail.findViewById(R.id.title_bar_right));
        assertEquals("是否从服务器下载此附件", dialogText(R.id.tv_dialog_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive));
        RecordedRequest download = server.take();
        // The download goes to the attachUrl path on the test server with its query kept, not to
        // the preview host.
        assertEquals("/attach/file", download.getRequestUrl().encodedPath());
        assertEquals("9", download.getRequestUrl().queryParameter("id"));
        TestServer.await(() -> "下载成功".equals(dialogText(R.id.tv_tip_message)));
        // The file is saved in the public Download folder under the unchanged attachName.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "合格证.pdf");
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // The open-file prompt follows the success tip only after a delay, so the main looper is
        // advanced 1.5 seconds to bring it up.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("已下载成功，是否打开附件", dialogText(R.id.tv_dialog_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive));
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The view intent uses the app's provider authority with the external/Download path and
        // the URI-encoded name, and its MIME type is the one for a .pdf name.
        assertEquals("content://com.renrivio.zhonghangcai.provider/external/Download/" + Uri.encode("合格证.pdf"), view.getData().toString());
    }

    @Test
    public void emptyAndRefusedAnswersAndAttachmentChecks() throws Exception {
        // An empty name with type -1 is the state in which the list screen below shows the login
        // notice.
        signIn("", -1);
        // Five answers are used in this order: the empty search, the signed-out search, the
        // refused detail, a detail with no attachments, and a detail whose attachment name starts
        // with ../.
        server.answer("{\"flag\":true,\"msg\":\"[]\"}")
                .answer("{\"flag\":true,\"msg\":\"[{\\\"no\\\":\\\"ABC-1\\\",\\\"uuid\\\":\\\"p1\\\",\\\"contact\\\":\\\"li@company.example\\\"}]\"}")
                .answer("{\"flag\":false,\"msg\":\"器材不存在\"}")
                .answer("{\"flag\":true,\"msg\":{\"no\":\"ABC-1\",\"attachList\":\"[]\"}}")
                .answer("{\"flag\":true,\"msg\":{\"no\":\"ABC-1\",\"attachList\":\"[{\\\"attachName\\\":\\\"../合格证.pdf\\\",\\\"attachUrl\\\":\\\"/a\\\"}]\"}}");
        QueryListActivity empty = Robolectric.buildActivity(QueryListActivity.class,
                new Intent().putExtra("code", "XYZ").putExtra("sn", "")).setup().get();
        // An empty array shows the loading view's empty text in place of rows.
        TestServer.await(() -> "空空如也".equals(text(empty.findViewById(R.id.loadingview), R.id.loading_text)));

        // Signed out: a notice offers the login; an external user's tap writes to the contact.
        QueryListActivity signedOut = Robolectric.buildActivity(QueryListActivity.class,
                new Intent().putExtra("code", "ABC").putExtra("sn", "")).setup().get();
        RecyclerView parts = signedOut.findViewById(R.id.rv_query_list);
        TestServer.await(() -> parts.getAdapter().getItemCount() == 1);
        assertTrue(hasText(signedOut.getWindow().getDecorView(), "您当前处于未登录状态"));
        click(row(parts, 0));
        assertEquals(Intent.ACTION_SEND, shadowOf(signedOut).getNextStartedActivity().getAction());

        QueryItemDetailActivity refused = openDetail();
        // On flag false, msg becomes the loading view's text. Note that this id is loadingView,
        // while the list screen's is loadingview.
        TestServer.await(() -> "器材不存在".equals(text(refused.findViewById(R.id.loadingView), R.id.loading_text)));
        click(refused.findViewById(R.id.title_bar_right));
        // A refused detail leaves no attachment list, so the button reports it as empty instead of
        // asking to download.
        assertEquals("该器材附件为空", dialogText(R.id.tv_tip_message));

        QueryItemDetailActivity none = openDetail();
        TestServer.await(() -> none.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        click(none.findViewById(R.id.title_bar_right));
        assertEquals("该器材附件为空", dialogText(R.id.tv_tip_message));

        QueryItemDetailActivity outside = openDetail();
        TestServer.await(() -> outside.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        click(outside.findViewById(R.id.title_bar_right));
        // A name with ../ would resolve outside the download folder, so the tap is refused with
        // 附件名称无效 before any request is sent.
        assertEquals("附件名称无效", dialogText(R.id.tv_tip_message));
        // Five requests means each queued answer was used once and none of the attachment taps
        // reached the server.
        assertEquals(5, server.server.getRequestCount());
        assertNull(shadowOf(outside).getNextStartedActivity());
    }

    /**
     * Every call builds a new detail screen for p1, which uses up the next queued answer.
     */
    private static QueryItemDetailActivity openDetail() {
        return Robolectric.buildActivity(QueryItemDetailActivity.class, new Intent().putExtra("c_uuid", "p1")).setup().get();
    }

    private static void signIn(String name, int type) {
        // The name and type are spliced into the JSON without escaping, so callers must pass text
        // without quotes or backslashes.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"" + name + "\",\"type\":" + type + "}");
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given one.
     * Views that are neither a TextView nor a ViewGroup give false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
