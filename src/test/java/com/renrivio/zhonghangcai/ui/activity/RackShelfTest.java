/*
 * Tests scanning rack and position tags, binding and unbinding them, and browsing a rack's
 * positions down to a single part. Each test queues answers in the exact order the screens will
 * send requests, builds the activity, and then alternates server.take() checks on paths and form
 * bodies with waits on the views those answers fill. In the bind and unbind screens a scanned code
 * is handed to a button, the screen looks up that tag's name, and later buttons enable one step at
 * a time. Several tests assert the total request count to prove that a refused or invalid step
 * sent nothing.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Scanned tags, binding and unbinding racks and shelf positions, browsing a rack. */
@RunWith(RobolectricTestRunner.class)
public class RackShelfTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void scannedRackShowsPositionsUnbindsAnEmptyOneAndOpensTheOthers() throws Exception {
        // One rack, A架, with two positions. The first has b_zero_flag true and a count of 0, the
        // second a count of 4. The keys 货位号 and 器材数量 are read as the row's position and count.
        String rack = "[{\\\"c_type\\\":\\\"R\\\",\\\"c_rack\\\":\\\"A架\\\",\\\"tag_id\\\":\\\"s1\\\",\\\"b_zero_flag\\\":\\\"true\\\",\\\"货位号\\\":\\\"A-01\\\",\\\"器材数量\\\":\\\"0\\\"},"
                + "{\\\"c_type\\\":\\\"R\\\",\\\"c_rack\\\":\\\"A架\\\",\\\"tag_id\\\":\\\"s2\\\",\\\"b_zero_flag\\\":\\\"false\\\",\\\"货位号\\\":\\\"A-02\\\",\\\"器材数量\\\":\\\"4\\\"}]";
        // Three answers: the scanned rack, the unbind reply with an empty msg, and the same rack
        // again when it is reloaded after unbinding.
        server.answer("{\"flag\":true,\"msg\":\"" + rack + "\"}")
                .answer("{\"flag\":true,\"msg\":\"\"}")
                .answer("{\"flag\":true,\"msg\":\"" + rack + "\"}");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("tag_id", "r1")).setup().get();
        // The tag_id extra is sent as the uuid query parameter of the QR code lookup.
        HttpUrl query = server.take().getRequestUrl();
        assertEquals("/query/qrcode", query.encodedPath());
        assertEquals("r1", query.queryParameter("uuid"));
        RecyclerView rows = scan.findViewById(R.id.rv_scan);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 2);
        // Rows of type R make the title the rack's name alone.
        assertEquals("所属货架：A架", scan.getTitle().toString());
        assertEquals("A-02", text(row(rows, 1), R.id.tv_content_1));
        assertEquals("4", text(row(rows, 1), R.id.tv_content_2));

        // The zero-count row asks to unbind instead of opening the position.
        click(row(rows, 0));
        assertEquals("该货位器材数量为0，是否解绑", dialogText(R.id.tv_dialog_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive));
        RecordedRequest unbind = server.take();
        assertEquals("/query/qrcode/unBindRack", unbind.getPath());
        // The row's tag_id, s1, is what gets unbound.
        assertTrue(unbind.getBody().readUtf8().contains("uuid=s1"));
        TestServer.await(() -> "解绑成功".equals(dialogText(R.id.tv_tip_message)));
        // After a successful unbind the screen asks for the scanned rack again, which is why a
        // third answer is queued.
        assertEquals("r1", server.take().getRequestUrl().queryParameter("uuid"));

        // A row with parts opens the position screen instead of asking to unbind.
        click(row(rows, 1));
        Intent shelfIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(ShelfInfoActivity.class.getName(), shelfIntent.getComponent().getClassName());
        // Queued before the position screen is built, because setup() sends its request.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"c_type\\\":\\\"S\\\",\\\"c_rack\\\":\\\"A架\\\",\\\"c_Shelf_Name\\\":\\\"A-02\\\","
                + "\\\"c_uuid\\\":\\\"p1\\\",\\\"件号\\\":\\\"ABC-1\\\",\\\"件名\\\":\\\"作动筒\\\"}]\"}");
        ShelfInfoActivity shelf = Robolectric.buildActivity(ShelfInfoActivity.class, shelfIntent).setup().get();
        // The position screen asks using the tapped row's tag_id, s2.
        assertEquals("s2", server.take().getRequestUrl().queryParameter("uuid"));
        RecyclerView parts = shelf.findViewById(R.id.rv_shelf_info);
        TestServer.await(() -> parts.getAdapter().getItemCount() == 1);
        // Rows of type S make the title join the rack and position names.
        assertEquals("所属货架：A架  所属货位：A-02", shelf.getTitle().toString());
        assertEquals("作动筒", text(row(parts, 0), R.id.tv_content_2));
        click(row(parts, 0));
        // The tapped part's c_uuid becomes the uuid extra of the part detail screen.
        assertPartDetail(shelf, "p1");
    }

    @Test
    public void scannedPartTagOpensDetailAndUnknownTagShowsEmpty() throws Exception {
        // Type S means the scanned tag belongs to a position with parts, and b_turnover is
        // appended to the part number in its row. The second answer, an empty array, serves the
        // unknown tag below.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"c_type\\\":\\\"S\\\",\\\"c_rack\\\":\\\"A架\\\",\\\"c_Shelf_Name\\\":\\\"A-02\\\","
                        + "\\\"c_uuid\\\":\\\"p1\\\",\\\"件号\\\":\\\"ABC-1\\\",\\\"b_turnover\\\":\\\"周转件\\\"}]\"}")
                .answer("{\"flag\":true,\"msg\":\"[]\"}");
        ScanActivity part = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("tag_id", "t1")).setup().get();
        RecyclerView rows = part.findViewById(R.id.rv_scan);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("所属货架：A架  所属货位：A-02", part.getTitle().toString());
        assertEquals("ABC-1 周转件", text(row(rows, 0), R.id.tv_content_1));
        click(row(rows, 0));
        assertPartDetail(part, "p1");

        ScanActivity unknown = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("tag_id", "x")).setup().get();
        TestServer.await(() -> "空空如也".equals(text(unknown.findViewById(R.id.sl_scan), R.id.loading_text)));
    }

    @Test
    public void bindRackScansTwoCodesAndBindsThem() throws Exception {
        // Here msg is a real array, not a string. The first answer resolves a rack, the second a
        // position whose empty rack field means it is unbound, and the third is the bind reply.
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"R\",\"rackName\":\"A架\"}]}")
                .answer("{\"flag\":true,\"msg\":[{\"type\":\"S\",\"shelfName\":\"A-01\",\"rack\":\"\"}]}")
                .answer("{\"flag\":true,\"msg\":\"\"}");
        BindRackActivity bind = Robolectric.buildActivity(BindRackActivity.class).setup().get();
        Button first = bind.findViewById(R.id.btn_scan_first);
        Button second = bind.findViewById(R.id.btn_scan_second);
        Button bindButton = bind.findViewById(R.id.btn_bind);
        // Both stay disabled until the first code resolves to a name.
        assertFalse(second.isEnabled());
        assertFalse(bindButton.isEnabled());

        // The scanned text must be JSON with a TAG_ID, and that value is sent as the uuid.
        scan(first, "{\"TAG_ID\":\"r1\"}");
        RecordedRequest name = server.take();
        assertEquals("/query/qrcode/getRackShelfName", name.getPath());
        assertTrue(name.getBody().readUtf8().contains("uuid=r1"));
        // The resolved name replaces the first button's label and locks it, and only then does the
        // second button unlock.
        TestServer.await(() -> "A架".contentEquals(first.getText()));
        assertFalse(first.isEnabled());
        assertTrue(second.isEnabled());

        scan(second, "{\"TAG_ID\":\"s1\"}");
        assertTrue(server.take().getBody().readUtf8().contains("uuid=s1"));
        TestServer.await(() -> "A-01".contentEquals(second.getText()));
        // Binding is enabled only once both codes have resolved.
        assertTrue(bindButton.isEnabled());

        click(bindButton);
        RecordedRequest request = server.take();
        assertEquals("/query/qrcode/bindRack", request.getPath());
        // The first scanned tag is sent as uuid1 and the second as uuid2.
        assertTrue(URLDecoder.decode(request.getBody().readUtf8(), "UTF-8").contains("uuid1=r1&uuid2=s1"));
        TestServer.await(() -> "绑定成功".equals(dialogText(R.id.tv_tip_message)));
        // After success the bind button turns into a restart button. Tapping it resets the first
        // button's label and disables binding without sending any request.
        assertEquals("绑定成功，点击继续绑定", bindButton.getText().toString());
        click(bindButton);
        assertEquals("扫描第一个二维码", first.getText().toString());
        assertTrue(first.isEnabled());
        assertFalse(bindButton.isEnabled());
        // Three requests in total confirm that the reset tap sent nothing.
        assertEquals(3, server.server.getRequestCount());
    }

    @Test
    public void bindRackRefusesBadCodesAndTheSameTypeTwiceAndAsksBeforeOverwriting() throws Exception {
        // Answers in order: a position already bound to B架, an unbound position, and a refusal for
        // an unregistered code.
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"S\",\"shelfName\":\"A-01\",\"rack\":\"B架\"}]}")
                .answer("{\"flag\":true,\"msg\":[{\"type\":\"S\",\"shelfName\":\"A-02\",\"rack\":\"\"}]}")
                .answer("{\"flag\":false,\"msg\":\"二维码未登记\"}");
        BindRackActivity bind = Robolectric.buildActivity(BindRackActivity.class).setup().get();
        Button first = bind.findViewById(R.id.btn_scan_first);
        Button second = bind.findViewById(R.id.btn_scan_second);

        // A plain link without TAG_ID is refused on the spot, and a null scan result does nothing.
        // The count of 0 shows that neither reached the server.
        scan(first, "https://example.com/not-a-tag");
        assertEquals("无效二维码", dialogText(R.id.tv_tip_message));
        scan(first, null);
        assertEquals(0, server.server.getRequestCount());

        scan(first, "{\"TAG_ID\":\"s1\"}");
        // A position already bound to another rack asks before it is overwritten, and the first
        // button stays enabled until the user confirms.
        TestServer.await(() -> "此货位已经和B架货架绑定，请确认是否覆盖".equals(dialogText(R.id.tv_dialog_content)));
        assertTrue(first.isEnabled());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPositive));
        assertEquals("A-01", first.getText().toString());
        assertTrue(second.isEnabled());

        // A second position after a first position is refused as a repeated type, so the second
        // button keeps its prompt. Binding needs one rack and one position.
        scan(second, "{\"TAG_ID\":\"s2\"}");
        TestServer.await(() -> "类型重复".equals(dialogText(R.id.tv_tip_message)));
        assertEquals("扫描第二个二维码", second.getText().toString());
        scan(second, "{\"TAG_ID\":\"s3\"}");
        // On flag false, msg is shown as the tip, and binding stays disabled.
        TestServer.await(() -> "二维码未登记".equals(dialogText(R.id.tv_tip_message)));
        assertFalse(((Button) bind.findViewById(R.id.btn_bind)).isEnabled());
    }

    @Test
    public void unbindRackUnbindsTheChosenPositionsOfAScannedRack() throws Exception {
        // Answers: the rack's name, its three positions, each with a shelfCode, and the unbind
        // reply.
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"R\",\"rackName\":\"A架\"}]}")
                .answer("{\"flag\":true,\"msg\":[{\"shelfName\":\"A-01\",\"shelfCode\":\"c1\"},"
                        + "{\"shelfName\":\"A-02\",\"shelfCode\":\"c2\"},{\"shelfName\":\"A-03\",\"shelfCode\":\"c3\"}]}")
                .answer("{\"flag\":true,\"msg\":\"\"}");
        UnbindRackActivity unbind = Robolectric.buildActivity(UnbindRackActivity.class).setup().get();
        Button scanButton = unbind.findViewById(R.id.btn_scan);
        Button unbindButton = unbind.findViewById(R.id.btn_unbind);
        assertFalse(unbindButton.isEnabled());

        scan(scanButton, "{\"TAG_ID\":\"r1\"}");
        RecordedRequest name = server.take();
        assertEquals("/query/qrcode/getRackShelfName", name.getPath());
        assertTrue(name.getBody().readUtf8().contains("uuid=r1"));
        // A rack is labelled with the prefix 货架-, a position with 货位-.
        TestServer.await(() -> "货架-A架".contentEquals(scanButton.getText()));
        assertFalse(scanButton.isEnabled());
        // Once the rack is named, the screen fetches that rack's positions as a second request.
        RecordedRequest shelves = server.take();
        assertEquals("/query/qrcode/getShelfList", shelves.getPath());
        assertTrue(shelves.getBody().readUtf8().contains("uuid=r1"));
        // With more than one position, a multi-choice dialog opens and a toast asks for a choice.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请选择货位", ShadowToast.getTextOfLatestToast());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking A-01, then A-03, then A-01 again leaves only A-03 chosen, and the last toast
        // reports that A-01 was unticked.
        choose(choice, 0);
        choose(choice, 2);
        choose(choice, 0);
        assertEquals("已取消选择A-01", ShadowToast.getTextOfLatestToast());
        click(choice.getButton(AlertDialog.BUTTON_POSITIVE));
        // The tip lists every chosen name, each followed by a newline.
        assertEquals("已选择货位： A-03\n", ((TextView) unbind.findViewById(R.id.text_unbind_tip2)).getText().toString());
        assertTrue(unbindButton.isEnabled());

        click(unbindButton);
        RecordedRequest request = server.take();
        assertEquals("/query/qrcode/unBindRack", request.getPath());
        // The chosen position's shelfCode, not its name, is sent as uuid.
        assertTrue(request.getBody().readUtf8().contains("uuid=c3"));
        TestServer.await(() -> "解绑成功".equals(dialogText(R.id.tv_tip_message)));
        assertEquals("解绑成功，点击继续解绑", unbindButton.getText().toString());
        click(unbindButton);
        assertTrue(scanButton.isEnabled());
        assertFalse(unbindButton.isEnabled());

        // A scanned position is itself the one to unbind.
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"S\",\"shelfName\":\"B-01\"}]}").answer("{\"flag\":true,\"msg\":\"\"}");
        // A position tag needs no position list. Only its name is asked for, and the scanned uuid
        // is then unbound directly.
        scan(scanButton, "{\"TAG_ID\":\"s9\"}");
        // The name request is taken only to keep the next take() aligned with the unbind request.
        server.take();
        TestServer.await(unbindButton::isEnabled);
        assertEquals("货位-B-01", scanButton.getText().toString());
        click(unbindButton);
        assertTrue(server.take().getBody().readUtf8().contains("uuid=s9"));
        TestServer.await(() -> "解绑成功，点击继续解绑".contentEquals(unbindButton.getText()));

        // A rack with a single position unbinds that one alone; a refusal shows why and keeps it.
        click(unbindButton);
        // A rack with one position skips the dialog: that position is chosen by itself and shown
        // on the unbind button.
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"R\",\"rackName\":\"C架\"}]}")
                .answer("{\"flag\":true,\"msg\":[{\"shelfName\":\"C-01\",\"shelfCode\":\"c7\"}]}")
                .answer("{\"flag\":false,\"msg\":\"货位上有器材\"}");
        scan(scanButton, "{\"TAG_ID\":\"r3\"}");
        server.take();
        TestServer.await(() -> "货架-C架".contentEquals(scanButton.getText()));
        server.take();
        TestServer.await(unbindButton::isEnabled);
        assertEquals("货位-C-01", unbindButton.getText().toString());
        click(unbindButton);
        assertTrue(server.take().getBody().readUtf8().contains("uuid=c7"));
        // The refusal's msg is shown while the button keeps its label, so the same unbind can be
        // tried again.
        TestServer.await(() -> "货位上有器材".equals(dialogText(R.id.tv_tip_message)));
        assertEquals("货位-C-01", unbindButton.getText().toString());
        // No reload or other request follows a refused unbind, even after waiting 500 ms.
        assertNull(server.server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void unbindRackWarnsOnBadCodesEmptyRacksAndAnEmptyChoice() throws Exception {
        server.answer("{\"flag\":true,\"msg\":[{\"type\":\"R\",\"rackName\":\"A架\"}]}")
                .answer("{\"flag\":true,\"msg\":[]}")
                .answer("{\"flag\":true,\"msg\":[{\"type\":\"R\",\"rackName\":\"B架\"}]}")
                .answer("{\"flag\":true,\"msg\":[{\"shelfName\":\"B-01\",\"shelfCode\":\"c1\"},{\"shelfName\":\"B-02\",\"shelfCode\":\"c2\"}]}");
        UnbindRackActivity unbind = Robolectric.buildActivity(UnbindRackActivity.class).setup().get();
        Button scanButton = unbind.findViewById(R.id.btn_scan);
        // Text without a TAG_ID is refused locally, before any request.
        scan(scanButton, "A-01");
        assertEquals("无效二维码", dialogText(R.id.tv_tip_message));

        scan(scanButton, "{\"TAG_ID\":\"r1\"}");
        // A rack with an empty position list gives 货位为空 and leaves unbinding disabled.
        TestServer.await(() -> "货位为空".equals(dialogText(R.id.tv_tip_message)));
        assertFalse(((Button) unbind.findViewById(R.id.btn_unbind)).isEnabled());

        UnbindRackActivity other = Robolectric.buildActivity(UnbindRackActivity.class).setup().get();
        scan(other.findViewById(R.id.btn_scan), "{\"TAG_ID\":\"r2\"}");
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog with nothing ticked is refused, and unbinding stays disabled.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择货位", dialogText(R.id.tv_tip_message));
        assertFalse(((Button) other.findViewById(R.id.btn_unbind)).isEnabled());
    }

    @Test
    public void rackPositionsLeadToTheirPartsAndEmptyOnesSaySo() throws Exception {
        // Answers in order: one position of rack r1, one part of that position, an empty rack, and
        // an empty position.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"rack\\\":\\\"A架\\\",\\\"shelf\\\":\\\"A-01\\\",\\\"uuid\\\":\\\"s1\\\"}]\"}")
                .answer("{\"flag\":true,\"msg\":\"[{\\\"no\\\":\\\"ABC-1\\\",\\\"name\\\":\\\"作动筒\\\",\\\"quantity\\\":\\\"2\\\",\\\"uuid\\\":\\\"p1\\\"}]\"}")
                .answer("{\"flag\":true,\"msg\":\"[]\"}")
                .answer("{\"flag\":true,\"msg\":\"[]\"}");
        // ShelfDetailActivity takes a rack's uuid and lists that rack's positions from
        // /query/shelf/detail.
        ShelfDetailActivity rack = Robolectric.buildActivity(ShelfDetailActivity.class, new Intent().putExtra("uuid", "r1")).setup().get();
        HttpUrl shelfUrl = server.take().getRequestUrl();
        assertEquals("/query/shelf/detail", shelfUrl.encodedPath());
        assertEquals("r1", shelfUrl.queryParameter("uuid"));
        RecyclerView positions = rack.findViewById(R.id.rv_shelf_detail);
        TestServer.await(() -> positions.getAdapter().getItemCount() == 1);
        assertEquals("A-01", text(row(positions, 0), R.id.tv_shelf_name));
        click(row(positions, 0));
        Intent positionIntent = shadowOf(rack).getNextStartedActivity();
        // A position row opens RackDetailActivity, which then asks /query/rack/detail for that
        // position's parts using the row's uuid.
        assertEquals(RackDetailActivity.class.getName(), positionIntent.getComponent().getClassName());

        RackDetailActivity position = Robolectric.buildActivity(RackDetailActivity.class, positionIntent).setup().get();
        HttpUrl rackUrl = server.take().getRequestUrl();
        assertEquals("/query/rack/detail", rackUrl.encodedPath());
        assertEquals("s1", rackUrl.queryParameter("uuid"));
        RecyclerView parts = position.findViewById(R.id.rv_rack_detail);
        TestServer.await(() -> parts.getAdapter().getItemCount() == 1);
        assertEquals("作动筒", text(row(parts, 0), R.id.tv_part_name));
        click(row(parts, 0));
        assertPartDetail(position, "p1");

        ShelfDetailActivity emptyRack = Robolectric.buildActivity(ShelfDetailActivity.class, new Intent().putExtra("uuid", "r2")).setup().get();
        // Each screen has its own wording for an empty list.
        TestServer.await(() -> "此货架还未绑定任何货位".equals(text(emptyRack.findViewById(R.id.sl_shelf_detail), R.id.loading_text)));
        RackDetailActivity emptyPosition = Robolectric.buildActivity(RackDetailActivity.class, new Intent().putExtra("uuid", "s2")).setup().get();
        TestServer.await(() -> "此货位还未绑定任何器材".equals(text(emptyPosition.findViewById(R.id.sl_rack_detail), R.id.loading_text)));
    }

    /**
     * Reads only the next started intent, so callers use it right after the tap and before any
     * other activity starts.
     */
    private static void assertPartDetail(Activity from, String uuid) {
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(PartDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(uuid, detail.getStringExtra("uuid"));
    }

    /**
     * Clicking a position with a null view toggles that choice. Idling the main looper runs the
     * posted listener work, such as its toast, before the next assertion.
     */
    private static void choose(AlertDialog dialog, int position) {
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
