/*
 * Covers the part lookup flow. The query form validates the part number and starts the list screen
 * with it. The list loads /query/part/list and routes a row click by user type: internal users
 * reach the detail, while external users get a mail, a dial or nothing, depending on the contact.
 * The detail loads the part and its attachments; an attachment opens a preview page whose
 * title-bar action downloads the file into the public Download directory and then offers to open
 * it through a content URI. Each test signs in first, since the user type decides the routing, and
 * queues replies before building the screen that consumes them.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Part search, part detail with its attachments. */
@RunWith(RobolectricTestRunner.class)
public class PartQueryTest {

    /**
     * The msg field is itself a JSON string holding an array, hence the doubled escaping. The
     * three rows carry an e-mail contact, a phone contact and a contact that is neither, so they
     * exercise each external-user branch in row order.
     */
    private static final String LIST = "{\"flag\":true,\"msg\":\"[{\\\"no\\\":\\\"ABC-1\\\",\\\"sn\\\":\\\"S1\\\",\\\"quantity\\\":\\\"3\\\","
            + "\\\"location\\\":\\\"一号库\\\",\\\"uuid\\\":\\\"p1\\\",\\\"contact\\\":\\\"li@company.example\\\"},"
            + "{\\\"no\\\":\\\"ABC-1\\\",\\\"quantity\\\":\\\"1\\\",\\\"uuid\\\":\\\"p2\\\",\\\"contact\\\":\\\"010-12345678\\\"},"
            + "{\\\"no\\\":\\\"ABC-1\\\",\\\"uuid\\\":\\\"p3\\\",\\\"contact\\\":\\\"敬请期待\\\"}]\"}";

    @Rule
    public final TestServer server = new TestServer();

    /**
     * As on a device, the public Download/ dir lies under the external storage root (Robolectric
     * keeps them apart).
     */
    @Before
    public void publicDirsUnderExternalStorage() {
        // The saved-file lookup and the external/Download content URI asserted later both rely on
        // the Download directory sitting under this root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void queryListsPartsAndInternalUserOpensDetail() throws Exception {
        // Type 0 is the internal user, who gets the detail screen on a row click; type 1 in the
        // next test gets the contact actions instead.
        signIn(0);
        PartQueryActivity query = Robolectric.buildActivity(PartQueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.et_part_no)).setText("ABC-1");
        ((EditText) query.findViewById(R.id.et_sn)).setText("S1");
        // A valid query only starts PartListActivity. Nothing is requested until that screen is
        // built from the started intent.
        click(query.findViewById(R.id.btn_confirm));
        Intent listIntent = shadowOf(query).getNextStartedActivity();
        assertEquals(PartListActivity.class.getName(), listIntent.getComponent().getClassName());

        server.answer(LIST);
        PartListActivity list = Robolectric.buildActivity(PartListActivity.class, listIntent).setup().get();
        // The number and serial number typed into the form arrive as the no and sn query
        // parameters.
        HttpUrl url = server.take().getRequestUrl();
        assertEquals("/query/part/list", url.encodedPath());
        assertEquals("ABC-1", url.queryParameter("no"));
        assertEquals("S1", url.queryParameter("sn"));
        RecyclerView parts = list.findViewById(R.id.rv_part_list);
        TestServer.await(() -> parts.getAdapter().getItemCount() == 3);
        View first = row(parts, 0);
        assertEquals("S1", text(first, R.id.tv_part_sn));
        assertEquals("一号库", text(first, R.id.tv_location));

        // The click forwards the row's uuid rather than its number, because all three rows share
        // the same number.
        click(first);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PartDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("uuid"));
    }

    @Test
    public void queryRefusesShortNumbersAndExternalUsersReachTheContact() throws Exception {
        signIn(1);
        PartQueryActivity query = Robolectric.buildActivity(PartQueryActivity.class).setup().get();
        click(query.findViewById(R.id.btn_confirm));
        // An empty number is refused before the length rule is ever checked.
        assertEquals("件号不能为空", tipText());
        ((EditText) query.findViewById(R.id.et_part_no)).setText(" ab ");
        click(query.findViewById(R.id.btn_confirm));
        assertEquals("件号不能少于3位", tipText());
        assertNull(shadowOf(query).getNextStartedActivity());

        server.answer(LIST);
        // Built directly with the code and sn extras the query screen would have passed, here with
        // an empty serial number.
        PartListActivity list = Robolectric.buildActivity(PartListActivity.class,
                new Intent().putExtra("code", "ABC-1").putExtra("sn", "")).setup().get();
        RecyclerView parts = list.findViewById(R.id.rv_part_list);
        TestServer.await(() -> parts.getAdapter().getItemCount() == 3);
        click(row(parts, 0));
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // An e-mail contact becomes ACTION_SEND with the address in EXTRA_EMAIL, and a phone
        // contact becomes ACTION_DIAL with a tel URI. Any other text starts nothing.
        assertArrayEquals(new String[]{"li@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(row(parts, 1));
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:010-12345678"), dial.getData());
        click(row(parts, 2));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void detailShowsPartAndAttachmentIsPreviewedDownloadedAndOpened() throws Exception {
        signIn(0);
        // attachList is again a JSON string nested inside the object; partType 2 is displayed as
        // the asset label asserted below.
        server.answer("{\"flag\":true,\"msg\":{\"no\":\"ABC-1\",\"sn\":\"S1\",\"name\":\"作动筒\",\"partType\":2,"
                + "\"quantity\":\"3\",\"rack\":\"A架\",\"shelf\":\"A-01\","
                + "\"attachList\":\"[{\\\"attachName\\\":\\\"合格证.pdf\\\",\\\"uuid\\\":\\\"f1\\\"}]\"}}");
        PartDetailActivity detail = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("uuid", "p1")).setup().get();
        HttpUrl url = server.take().getRequestUrl();
        assertEquals("/query/part/detail", url.encodedPath());
        assertEquals("p1", url.queryParameter("uuid"));
        LinearLayout attachments = detail.findViewById(R.id.ll_attach);
        // Waiting for the attachment row ensures the whole reply has been applied to the views
        // before reading them.
        TestServer.await(() -> attachments.getChildCount() == 1);
        assertEquals("作动筒", text(detail, R.id.tv_part_name));
        assertEquals("固定资产(周转件)", text(detail, R.id.tv_part_type));
        assertEquals("A-01", text(detail, R.id.tv_shelf_name));
        // Each value stands beside its label: 货架 the rack, 货位 the shelf position.
        assertEquals("货架", ((TextView) ((ViewGroup) detail.findViewById(R.id.tv_rack_name).getParent()).getChildAt(0)).getText().toString());
        assertEquals("货位", ((TextView) ((ViewGroup) detail.findViewById(R.id.tv_shelf_name).getParent()).getChildAt(0)).getText().toString());
        assertEquals("合格证.pdf", ((TextView) attachments.getChildAt(0)).getText().toString());

        click(attachments.getChildAt(0));
        Intent attachIntent = shadowOf(detail).getNextStartedActivity();
        String preview = attachIntent.getStringExtra("url");
        HttpUrl previewUrl = HttpUrl.get(preview);
        // The preview link has a fixed base and carries the real download address Base64-encoded
        // in its url parameter. Decoding it shows the file is fetched by uuid, with fullfilename
        // built from the uuid plus the attachment's extension: f1 plus .pdf.
        assertEquals("https://preview.example:81/onlinePreview", preview.substring(0, preview.indexOf('?')));
        assertEquals("https://files.example/livecloud/project/batchPrint/downloadFile.action?fileType=systemFile&uuid=f1&fullfilename=f1.pdf",
                new String(Base64.decode(previewUrl.queryParameter("url"), Base64.DEFAULT), StandardCharsets.UTF_8));
        // The watermark begins with the signed-in user's name, taken from UserManager.
        assertTrue(previewUrl.queryParameter("watermarkTxt").startsWith("张三"));

        BrowserAttachActivity browser = Robolectric.buildActivity(BrowserAttachActivity.class, attachIntent).setup().get();
        WebView page = browser.findViewById(R.id.bv_browser);
        // The attachment screen loads the preview URL unchanged and offers 下载 in its title bar.
        assertEquals(preview, shadowOf(page).getLastLoadedUrl());
        assertEquals("下载", text(browser, R.id.title_bar_right));

        // The reply body is written to the file as is, which the byte comparison below checks.
        server.answer("%PDF-1.4");
        download(browser);
        RecordedRequest get = server.take();
        assertEquals("/livecloud/project/batchPrint/downloadFile.action", get.getRequestUrl().encodedPath());
        assertEquals("f1", get.getRequestUrl().queryParameter("uuid"));
        assertEquals("systemFile", get.getRequestUrl().queryParameter("fileType"));
        TestServer.await(() -> "下载成功".equals(tipText()));
        // The saved name keeps the attachment's base name, adds an underscore suffix and keeps the
        // extension, so the filter matches only on prefix and suffix.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("合格证_") && name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));

        // Advancing the main looper lets the delayed open prompt appear before open() reads the
        // latest dialog.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent view = open(browser);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI under the app's provider ending in the encoded file name,
        // a MIME type matching the .pdf extension, and a read grant so that another app can read
        // the file.
        assertEquals("content://com.renrivio.zhonghangcai.provider/external/Download/" + Uri.encode(saved[0].getName()),
                view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The file is there now: a second download on this page opens it without a request.
        download(browser);
        assertEquals(Intent.ACTION_VIEW, open(browser).getAction());
        // Two requests in all: the detail load and the single download.
        assertEquals(2, server.server.getRequestCount());
    }

    @Test
    public void detailNotFoundNoAttachmentsAndUnsupportedFileType() throws Exception {
        signIn(0);
        // Three replies, used in order by the three detail screens below: a null part, a part with
        // an empty attachList, and a refusal.
        server.answer("{\"flag\":true,\"msg\":null}")
                .answer("{\"flag\":true,\"msg\":{\"no\":\"ABC-1\",\"attachList\":\"\"}}")
                .answer("{\"flag\":false,\"msg\":\"无权查看\"}");
        PartDetailActivity missing = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("uuid", "p0")).setup().get();
        // A null msg is shown as the empty state inside the loading view.
        TestServer.await(() -> "空空如也".equals(text(missing.findViewById(R.id.sl_part_detail), R.id.loading_text)));

        PartDetailActivity bare = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("uuid", "p1")).setup().get();
        LinearLayout attachments = bare.findViewById(R.id.ll_attach);
        TestServer.await(() -> attachments.getChildCount() == 1);
        // An empty attachList still yields one row reading 无, rather than an empty container.
        assertEquals("无", ((TextView) attachments.getChildAt(0)).getText().toString());

        PartDetailActivity refused = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("uuid", "p2")).setup().get();
        TestServer.await(() -> "无权查看".equals(text(refused.findViewById(R.id.sl_part_detail), R.id.loading_text)));

        server.answer("PK");
        // Built straight from extras, with a .docx title. Once the open prompt is confirmed, this
        // ends in the unsupported-type tip instead of a viewer intent.
        BrowserAttachActivity browser = Robolectric.buildActivity(BrowserAttachActivity.class, new Intent()
                .putExtra("url", "https://preview.example:81/onlinePreview?url=x").putExtra("title", "说明.docx")
                .putExtra("uuid", "f2")).setup().get();
        download(browser);
        TestServer.await(() -> "下载成功".equals(tipText()));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive));
        assertEquals("不支持打开的文件类型", tipText());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    /**
     * Replaces the stored user. The type number chooses internal (0) or external (1) handling, and
     * the name feeds the preview watermark.
     */
    private static void signIn(int type) {
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"type\":" + type + "}");
    }

    /** Title-bar download, confirmed in the message dialog. */
    private static void download(BrowserAttachActivity browser) {
        click(browser.findViewById(R.id.title_bar_right));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否下载此附件", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(ask.findViewById(R.id.btn_selectPositive));
    }

    /** Confirms the open dialog and returns the started viewer intent. */
    private static Intent open(Activity activity) {
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("附件已下载，是否打开", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(ask.findViewById(R.id.btn_selectPositive));
        return shadowOf(activity).getNextStartedActivity();
    }
}
