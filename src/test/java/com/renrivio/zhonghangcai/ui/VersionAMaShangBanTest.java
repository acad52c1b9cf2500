/*
 * Runs the scan-code screens under Robolectric against the rule's test server, following the hub's
 * scan button into the rack and shelf lists, the bind form and the unbind form. Each step queues a
 * JSON answer first, then triggers the request, checks its path and body with expect, and polls
 * with TestServer.await until the view or tip reflects the answer. The RACK fixture is reused as
 * the list for rack R1: shelf A-01 holds stock and A-02 is flagged empty. The helpers chain a hub
 * button, the intent it fires and the built screen, and wrap the scan, answer and wait pattern of
 * BindRackActivity.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.antui.basic.AUSearchInputBox;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.adapter.ScanInfoListAdapter;
import com.renrivio.zhonghangcai.net.api.GetTagIdApi;
import com.renrivio.zhonghangcai.netbean.ScanInfoBean;
import com.renrivio.zhonghangcai.ui.mashangban.BindRackActivity;
import com.renrivio.zhonghangcai.ui.mashangban.MaShangBanActivity;
import com.renrivio.zhonghangcai.ui.mashangban.ScanActivity;
import com.renrivio.zhonghangcai.ui.mashangban.ShelfInfoActivity;
import com.renrivio.zhonghangcai.ui.mashangban.UnbindRackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Version A's 码上办: MaShangBanActivity → ScanActivity → ShelfInfoActivity, BindRackActivity, UnbindRackActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAMaShangBanTest {

    /** Two shelves of rack 架1; the second is empty. */
    private static final String RACK = "{'flag':'true','msg':[{'货位编号':'A-01','货位名称':'一号位','数量':'3','备注':'','c_type':'R',"
            + "'tag_id':'S1','c_rack':'架1','c_Shelf_Name':'A-01','b_zero_flag':'false'},{'货位编号':'A-02','货位名称':'二号位',"
            + "'数量':'0','备注':'空','c_type':'R','tag_id':'S2','c_rack':'架1','c_Shelf_Name':'A-02','b_zero_flag':'true'}]}";

    /**
     * Each test queues the answers its screens will read before the action that sends the request,
     * then reads the requests back in the order they were sent.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Follows one rack through the whole flow: listing its shelves, filtering by name, unbinding
     * the empty shelf, and opening the stocked shelf's parts and then one part's detail.
     */
    @Test
    public void scanShowsRackColumnsSearchesUnbindsEmptyShelfAndOpensShelf() throws Exception {
        // The hub's intent is checked to target ScanActivity, and RACK is queued before the build
        // so the getScanInfo sent during setup receives it.
        ScanActivity scan = start(ScanActivity.class, scanFromHub("R1"), RACK);
        expect(server, "/query/qrcode/getScanInfo", "tag_id=R1");
        ListView rows = scan.findViewById(R.id.list_query);
        // Rows arrive asynchronously, so nothing is read from them until both shelves are in the
        // adapter.
        TestServer.await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("货架: 架1", text(scan.getWindow().getDecorView(), R.id.text_scan_tip));
        // Row 1 is A-02, with quantity 0 and b_zero_flag true, so its clickable text offers an
        // unbind while row 0 offers details; labels end in ": " and the number value is padded
        // with three spaces.
        View row = row(rows, 1);
        assertEquals("货位编号: ", text(row, R.id.item1));
        assertEquals("A-02   ", text(row, R.id.text_item1));
        assertEquals("货位名称: ", text(row, R.id.item2));
        assertEquals("数量: ", text(row, R.id.item3));
        assertEquals("备注: ", text(row, R.id.item4));
        assertEquals("空", text(row, R.id.text_item4));
        assertEquals("器材为空，点击解绑", text(row, R.id.text_clickable));
        assertEquals("点击查看详细信息", text(row(rows, 0), R.id.text_clickable));

        EditText search = ((AUSearchInputBox) scan.findViewById(R.id.edit_search)).getSearchEditView();
        // "二号" matches only A-02's name, so one row remains; clearing the text restores both.
        search.setText("二号");
        assertEquals(1, rows.getAdapter().getCount());
        search.setText("");
        assertEquals(2, rows.getAdapter().getCount());
        search.setText("二号");
        // With the filter applied, position 0 is A-02, so the click raises the unbind question and
        // not the detail screen.
        rowClick(rows, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该货位器材数量为0，是否解绑", shadowOf(ask).getMessage().toString());
        // The first answer is for unBindRack and the second for the reload; the replace turns
        // A-02's trailing b_zero_flag from 'true' to 'false'.
        server.answer("{'flag':'true','msg':''}").answer(RACK.replace("'true'}]", "'false'}]"));
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        expect(server, "/query/qrcode/unBindRack", "tag_id=S2");
        // Waiting on both the tip and the count confirms that a successful unbind reloads the
        // list, and the expect that follows checks that the reload asks again for R1.
        TestServer.await(() -> "解绑成功".equals(tip()) && rows.getAdapter().getCount() == 2);
        expect(server, "/query/qrcode/getScanInfo", "tag_id=R1");

        // The reloaded list holds both rows unfiltered, so position 0 is now A-01 and the click
        // opens its shelf screen with tag S1.
        rowClick(rows, 0);
        Intent shelf = shadowOf(scan).getNextStartedActivity();
        assertEquals("S1", shelf.getStringExtra("tag_id"));
        // Only the first part carries c_rack and c_Shelf_Name; those two values form the header
        // tip checked below.
        ShelfInfoActivity info = start(ShelfInfoActivity.class, shelf, "{'flag':'true','msg':[{'件号':'P-1','名称':'阀门','c_type':'PART',"
                + "'c_uuid':'U1','c_rack':'架1','c_Shelf_Name':'A-01'},{'件号':'P-2','名称':'泵','c_type':'PART','c_uuid':'U2'}]}");
        expect(server, "/query/qrcode/getScanInfo", "tag_id=S1");
        ListView parts = info.findViewById(R.id.list_query_shelf_info);
        TestServer.await(() -> parts.getAdapter().getCount() == 2);
        assertEquals("所属货架: 架1 货位: A-01", text(info.getWindow().getDecorView(), R.id.text_scan_shelf_tip));
        search = ((AUSearchInputBox) info.findViewById(R.id.edit_search_1)).getSearchEditView();
        search.setText("泵");
        assertEquals(1, parts.getAdapter().getCount());
        search.setText("");
        assertEquals(2, parts.getAdapter().getCount());
        // Filtering to "泵" moves the second part to position 0, so the detail intent carries U2
        // and not U1.
        search.setText("泵");
        rowClick(parts, 0);
        Intent detail = shadowOf(info).getNextStartedActivity();
        assertEquals(QueryItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("U2", detail.getStringExtra("c_uuid"));
    }

    /**
     * Binds twice in opposite orders: first a scanned rack then a scanned shelf, then a shelf
     * found by its typed name then a scanned rack. Each bind request lists the tags in the order
     * they were filled.
     */
    @Test
    public void bindsRackAndShelfScannedOrTypedByName() throws Exception {
        // No answer is queued because the bind screen sends nothing when it starts; fromHub
        // supplies the intent from the hub's bind button.
        BindRackActivity bind = start(BindRackActivity.class, fromHub(R.id.btn_bind), null);
        // c_type R marks the tag as a rack, and c_rack_Name becomes the first button's label.
        scanTag(bind, R.id.btn_bind_scan_1, "R1", "{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架1'}]}");
        assertEquals("货架：架1", button(bind, R.id.btn_bind_scan_1).getText().toString());
        assertTrue(button(bind, R.id.btn_bind_scan_2).isEnabled());
        // c_type S with an empty c_rack is a free shelf, so no cover question is raised, unlike
        // the '架2' case in the error test.
        scanTag(bind, R.id.btn_bind_scan_2, "S1", "{'flag':'true','msg':[{'c_type':'S','c_Shelf_Name':'A-01','c_rack':''}]}");
        assertEquals("货位：A-01", button(bind, R.id.btn_bind_scan_2).getText().toString());
        // bindAndContinue also resets the form, so the second round fills the first button again.
        bindAndContinue(bind, "tag_id_1=R1&tag_id_2=S1");

        // The shelf typed by name comes first; its tag id is asked of the server.
        typeShelf(bind, "Z-99", "[]");
        // An empty result list for the typed name only shows a tip.
        TestServer.await(() -> "没有查询到结果".equals(tip()));
        // The single result's 'result' value S2 becomes the first tag, labelled with the typed
        // shelf name.
        typeShelf(bind, "A-02", "[{'result':'S2'}]");
        TestServer.await(() -> "货位：A-02".equals(button(bind, R.id.btn_bind_scan_1).getText().toString()));
        scanTag(bind, R.id.btn_bind_scan_2, "R2", "{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架2'}]}");
        assertEquals("货架：架2", button(bind, R.id.btn_bind_scan_2).getText().toString());
        // The typed shelf was filled first, so S2 leads the pair and R2 follows.
        bindAndContinue(bind, "tag_id_1=S2&tag_id_2=R2");
    }

    /**
     * Scanning a rack fetches its name and then its shelf list, shown as a multi-choice dialog.
     * Each chosen shelf is unbound by its own request using c_Shelf_Code, and a single refusal
     * fails the whole submit.
     */
    @Test
    public void unbindsEachChosenShelfOfARack() throws Exception {
        UnbindRackActivity unbind = start(UnbindRackActivity.class, fromHub(R.id.btn_unbind), null);
        // Answers in order: getRackShelfName first, then getShelfList with three shelves whose
        // codes c1 to c3 are what the unbind requests send.
        server.answer("{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架1'}]}").answer("{'flag':'true','msg':["
                + "{'c_Shelf_Name':'A-01','c_Shelf_Code':'c1'},{'c_Shelf_Name':'A-02','c_Shelf_Code':'c2'},{'c_Shelf_Name':'A-03','c_Shelf_Code':'c3'}]}");
        // The scanned text is JSON with a TAG_ID key; the hub test shows that a code without that
        // key is refused.
        MPScan.setNextResult("{\"TAG_ID\":\"R1\"}");
        click(unbind.findViewById(R.id.btn_unbind_scan));
        // The choice dialog appears only after both answers have been used.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        expect(server, "/query/qrcode/getRackShelfName", "tag_id=R1");
        expect(server, "/query/qrcode/getShelfList", "tag_id=R1");
        assertEquals("货架 架1", button(unbind, R.id.btn_unbind_scan).getText().toString());
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 pick A-01 and A-03; each pick raises a toast naming the shelf, so the
        // latest toast names A-03.
        shadowOf(choose).clickOnItem(0);
        shadowOf(choose).clickOnItem(2);
        assertEquals("已选择A-03", ShadowToast.getTextOfLatestToast());
        click(choose.getButton(AlertDialog.BUTTON_POSITIVE));
        // One line per chosen shelf in list order, each followed by a newline, including the last.
        assertEquals("已选择货位： A-01\n已选择货位： A-03\n", text(unbind.getWindow().getDecorView(), R.id.text_unbind_tip2));

        // One refused unbind fails the submit, which the next press sends again.
        server.answer("{'flag':'false','msg':'货位不存在'}").answer("{'flag':'true','msg':''}");
        click(unbind.findViewById(R.id.btn_unbind_enter));
        TestServer.await(() -> "货位不存在".equals(tip()));
        assertEquals("解除绑定", button(unbind, R.id.btn_unbind_enter).getText().toString());
        // Both requests of the failed attempt are drained so the next takes read only the retry's
        // requests.
        server.take();
        server.take();
        server.answer("{'flag':'true','msg':''}").answer("{'flag':'true','msg':''}");
        click(unbind.findViewById(R.id.btn_unbind_enter));
        // The two requests run side by side: either may arrive first.
        String both = "&" + server.take().getBody().readUtf8() + "&" + server.take().getBody().readUtf8() + "&";
        assertTrue(both, both.contains("&tag_id=c1&") && both.contains("&tag_id=c3&"));
        TestServer.await(() -> "解绑成功".equals(tip()));
        assertEquals("解绑成功，点击继续解绑", button(unbind, R.id.btn_unbind_enter).getText().toString());
        // Pressing the success button again resets the form: scan is enabled, and the enter button
        // stays off until a rack is chosen.
        click(unbind.findViewById(R.id.btn_unbind_enter));
        assertTrue(button(unbind, R.id.btn_unbind_scan).isEnabled());
        assertFalse(button(unbind, R.id.btn_unbind_enter).isEnabled());
    }

    /**
     * Row labels follow the keys actually sent, number first and name second, on both list
     * screens. A row recycled from a narrower bean must show the wider bean's extra views and drop
     * the values it held before.
     */
    @Test
    public void rowsListNumberThenNameInAnyKeyOrderAndRecycledRowsShowTheirOwnPairs() throws Exception {
        String part = "{'flag':'true','msg':[{'编号':'P-9','名称':'阀门','c_type':'PART','c_uuid':'U9'}]}";
        // Both screens are built with empty intents, each with the same single-part answer queued
        // just before it.
        for (ListView rows : new ListView[]{start(ScanActivity.class, new Intent(), part).findViewById(R.id.list_query),
                start(ShelfInfoActivity.class, new Intent(), part).findViewById(R.id.list_query_shelf_info)}) {
            TestServer.await(() -> rows.getAdapter().getCount() == 1);
            assertEquals("编号: ", text(row(rows, 0), R.id.item1));
            assertEquals("名称: ", text(row(rows, 0), R.id.item2));
        }

        // narrow is a PART with only val2 set; wide is an R with only val5 set.
        ScanInfoBean narrow = new ScanInfoBean();
        narrow.setC_type("PART");
        narrow.setVal2("阀门");
        ScanInfoBean wide = new ScanInfoBean();
        wide.setC_type("R");
        wide.setVal5("B1");
        ScanInfoListAdapter adapter = new ScanInfoListAdapter();
        adapter.setList(Arrays.asList(narrow, wide));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The view built for narrow at position 0 is passed as convertView for position 1, so wide
        // is drawn into a recycled row.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_item5).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_clickable).getVisibility());
        // An empty text_item2 shows that narrow's val2 did not carry over into wide's row.
        assertEquals("", text(row, R.id.text_item2));
    }

    /**
     * Walks the error paths: a code without TAG_ID, unknown and refused tags, a shelf already
     * bound elsewhere, two tags of one type, failed bind and unbind answers, an empty shelf list
     * and an empty scan result.
     */
    @Test
    public void badCodesAndRefusedAnswersShowTheirMessages() throws Exception {
        MaShangBanActivity hub = Robolectric.buildActivity(MaShangBanActivity.class).setup().get();
        // Without a TAG_ID key the hub shows an invalid-code tip and starts nothing.
        MPScan.setNextResult("{\"ID\":\"R1\"}");
        click(hub.findViewById(R.id.btn_scan));
        assertEquals("无效二维码", tip());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // A null intent builds the screen directly, skipping start's target check.
        BindRackActivity bind = start(BindRackActivity.class, null, null);
        // An empty msg array for X1 fills no button, so the following R1 scan still goes to the
        // first button.
        scanTag(bind, R.id.btn_bind_scan_1, "X1", "{'flag':'true','msg':[]}");
        scanTag(bind, R.id.btn_bind_scan_1, "R1", "{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架1'}]}");
        scanTag(bind, R.id.btn_bind_scan_2, "X2", "{'flag':'true','msg':[]}");
        // With flag 'false' the tip is the server's msg text.
        scanTag(bind, R.id.btn_bind_scan_1, "S1", "{'flag':'false','msg':'标签不存在'}");
        assertEquals("标签不存在", tip());
        // A shelf whose c_rack names another rack raises a cover question naming that rack;
        // accepting keeps S1 as the first tag.
        scanTag(bind, R.id.btn_bind_scan_1, "S1", "{'flag':'true','msg':[{'c_type':'S','c_Shelf_Name':'A-01','c_rack':'架2'}]}");
        AlertDialog cover = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("此货位已经和架2货架绑定，请确认是否覆盖？", shadowOf(cover).getMessage().toString());
        click(cover.getButton(AlertDialog.BUTTON_POSITIVE));
        // A second shelf after a shelf is refused as a repeated type, and the bind button stays
        // disabled.
        scanTag(bind, R.id.btn_bind_scan_2, "S3", "{'flag':'true','msg':[{'c_type':'S','c_Shelf_Name':'A-03','c_rack':''}]}");
        assertEquals("类型重复", tip());
        assertFalse(button(bind, R.id.btn_bind_scan_3).isEnabled());
        scanTag(bind, R.id.btn_bind_scan_2, "R1", "{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架1'}]}");
        // flag '0' is neither 'true' nor 'false', and gives the generic bind failure; the retry
        // below still sends S1 and R1, so the failure keeps both tags.
        server.answer("{'flag':'0','msg':''}");
        click(bind.findViewById(R.id.btn_bind_scan_3));
        server.take();
        TestServer.await(() -> "绑定失败".equals(tip()));
        bindAndContinue(bind, "tag_id_1=S1&tag_id_2=R1");

        // A cover declined leaves nothing to bind.
        scanTag(bind, R.id.btn_bind_scan_1, "S1", "{'flag':'true','msg':[{'c_type':'S','c_Shelf_Name':'A-01','c_rack':'架2'}]}");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(button(bind, R.id.btn_bind_scan_2).isEnabled());

        UnbindRackActivity unbind = start(UnbindRackActivity.class, null, null);
        // The rack name is found, but the empty shelf list ends the flow with a tip.
        server.answer("{'flag':'true','msg':[{'c_type':'R','c_rack_Name':'架1'}]}").answer("{'flag':'true','msg':[]}");
        MPScan.setNextResult("{\"TAG_ID\":\"R1\"}");
        click(unbind.findViewById(R.id.btn_unbind_scan));
        TestServer.await(() -> "货位为空".equals(tip()));

        // This intent names no component, so start checks nothing and the screen reads tag_id R1
        // directly.
        ScanActivity scan = start(ScanActivity.class, new Intent().putExtra("tag_id", "R1"), RACK);
        ListView rows = scan.findViewById(R.id.list_query);
        TestServer.await(() -> rows.getAdapter().getCount() == 2);
        // Unfiltered, row 1 is the empty A-02, so the click raises the unbind question.
        rowClick(rows, 1);
        // flag '0' on unBindRack gives the generic unbind failure tip.
        server.answer("{'flag':'0','msg':''}");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.await(() -> "解绑失败".equals(tip()));
        // An empty list writes the no-results text into loading_text in place of rows.
        TextView empty = start(ScanActivity.class, new Intent(), "{'flag':'true','msg':[]}").findViewById(R.id.loading_text);
        TestServer.await(() -> "没有查询到结果".equals(empty.getText().toString()));
    }

    /** The hub's scan with this tag: the intent it starts. */
    private static Intent scanFromHub(String tag) {
        MaShangBanActivity hub = Robolectric.buildActivity(MaShangBanActivity.class).setup().get();
        // The tag is wrapped by tag() into the scanned text the hub accepts, and the hub's started
        // intent is returned for start to check and use.
        scan(hub, R.id.btn_scan, tag(tag));
        return shadowOf(hub).getNextStartedActivity();
    }

    private static Intent fromHub(int button) {
        MaShangBanActivity hub = Robolectric.buildActivity(MaShangBanActivity.class).setup().get();
        click(hub.findViewById(button));
        // Null if the button started nothing; start then builds the screen from a null intent.
        return shadowOf(hub).getNextStartedActivity();
    }

    /**
     * Queues the answer before building, because the screen may request during setup; when the
     * intent names a component, it must be the screen asked for.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent, String answer) {
        if (answer != null) {
            server.answer(answer);
        }
        if (intent != null && intent.getComponent() != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scans the tag on this button and answers getRackShelfName. */
    private void scanTag(BindRackActivity bind, int button, String tag, String answer) throws InterruptedException {
        server.answer(answer);
        scan(bind, button, tag(tag));
        // The body must carry exactly this tag, so a scan that went to the wrong request fails
        // here.
        expect(server, "/query/qrcode/getRackShelfName", "tag_id=" + tag);
        // Until the answer arrives the wait dialog shows.
        TestServer.await(() -> !waiting());
    }

    /** Types this shelf name in the input dialog; getTagId answers with these tags. */
    private void typeShelf(BindRackActivity bind, String name, String tags) throws InterruptedException {
        click(bind.findViewById(R.id.btn_bind_input_shelf_name));
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_input_shelf_name)).setText(name);
        server.answer("{'flag':'true','msg':" + tags + "}");
        click(input.getButton(AlertDialog.BUTTON_POSITIVE));
        // The path comes from GetTagIdApi so it tracks that API's own definition.
        expect(server, new GetTagIdApi().getApi(), "c_shelf_name=" + name);
    }

    /**
     * Presses bind, checks the pair sent, waits for the success label, then presses again and
     * checks that the form returned to its first step with the first button enabled.
     */
    private void bindAndContinue(BindRackActivity bind, String pair) throws InterruptedException {
        server.answer("{'flag':'true','msg':''}");
        click(bind.findViewById(R.id.btn_bind_scan_3));
        expect(server, "/query/qrcode/bindRack", pair);
        TestServer.await(() -> "绑定成功，点击继续绑定".equals(button(bind, R.id.btn_bind_scan_3).getText().toString()));
        assertEquals("绑定成功", tip());
        click(bind.findViewById(R.id.btn_bind_scan_3));
        assertEquals("扫描第一个二维码", button(bind, R.id.btn_bind_scan_1).getText().toString());
        assertTrue(button(bind, R.id.btn_bind_scan_1).isEnabled());
    }

    private static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
