/*
 * Walks the stock-out picking flow through PickingActivity, PickingPartActivity,
 * PickingResultActivity and PickingPartDoneActivity against a TestServer. Each screen loads as it
 * is created, so open() queues its answer before building it. expect() takes recorded requests in
 * the order they were sent and checks the picking action and form fields. Screens hand over by
 * intent extras (company, bill, tag_id, pick_flag), and after a shelf is picked a broadcast makes
 * the shelf screen reload. The second test checks scan mismatches, short quantities, bad input,
 * refused audits and editing after a failed reload.
 */
package com.renrivio.zhonghangcai.ui.picking;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Stock-out picking: bills awaiting picking, shelves by rack, picking a scanned shelf, picked shelves, audit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PickingTest {

    /**
     * The common success answer, with an empty msg.
     */
    private static final String OK = "{'flag':'true','msg':''}";
    /**
     * Three shelves in two racks: R1 holds 1层 and 3层, R2 holds 2层, so grouping by rack gives two
     * groups with 3层 as child (0, 1).
     */
    private static final String SHELVES = "{'flag':'true','msg':[{'c_rack_name':'R1','c_shelf_name':'1层','c_shelf_code':'SC1'},"
            + "{'c_rack_name':'R2','c_shelf_name':'2层','c_shelf_code':'SC2'},{'c_rack_name':'R1','c_shelf_name':'3层','c_shelf_code':'SC3'}]}";

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        storeNickname("张三");
    }

    @Test
    public void pickAScannedShelfThenSubmitTheBill() throws Exception {
        server.answer("{'flag':'true','msg':[{'c_company_id':'8020100','c_bill_id':'CK01','c_table_name':'领料单'}]}");
        PickingActivity bills = Robolectric.buildActivity(PickingActivity.class).setup().get();
        // Each expect takes exactly one recorded request, so the calls must follow the screens'
        // request order.
        expect("get_StockOutReceipt", "user_id=张三");
        ListView billList = bills.findViewById(R.id.list_stock_out_receipt);
        TestServer.await(() -> billList.getAdapter().getCount() == 1);
        billList.performItemClick(null, 0, 0);

        PickingPartActivity shelves = open(bills, PickingPartActivity.class, SHELVES);
        expect("get_StockOutPartLocation", "c_company_id=8020100", "c_bill_id=CK01");
        ExpandableListView racks = shelves.findViewById(R.id.edList_stock_out_part);
        TestServer.await(() -> racks.getExpandableListAdapter() != null);
        assertEquals(2, racks.getExpandableListAdapter().getGroupCount());
        assertEquals("3层", racks.getExpandableListAdapter().getChild(0, 1));

        // Group R1 is expanded: its second shelf is row 2.
        scan(racks, 2, tag("SC3"));
        Intent pick = shadowOf(shelves).getNextStartedActivity();
        assertEquals("SC3", pick.getStringExtra("tag_id"));
        // parts("0") is the unconfirmed part list the result screen loads first.
        PickingResultActivity result = open(shelves, PickingResultActivity.class, parts("0"), pick);
        expect("get_StockOutPartByShelf", "c_bill_id=CK01", "c_shelf_code=SC3", "pick_flag=false");
        ListView partList = result.findViewById(R.id.list_stock_out_part_by_shelf);
        TestServer.await(() -> partList.getAdapter().getCount() == 1);

        // One answer for the quantity change and one for the reload after it, which now reports
        // the part confirmed with b_flag 1.
        server.answer(OK).answer(parts("1"));
        setQuantity(partList, "2");
        expect("set_StockOutPartQuantity", "c_uuid=U1", "m_quantity=2");
        assertTip("修改成功");
        expect("get_StockOutPartByShelf", "c_shelf_code=SC3");
        // Confirming waits for the reload to list its parts.
        TestServer.await(() -> result.findViewById(R.id.loadingView_picking_result).getVisibility() == View.INVISIBLE);

        // Answers for the picking-done call and for the shelf reload after it, which leaves only
        // R2 to pick.
        server.answer(OK).answer("{'flag':'true','msg':[{'c_rack_name':'R2','c_shelf_name':'2层','c_shelf_code':'SC2'}]}");
        click(result.findViewById(R.id.btn_enter_picking_part));
        expect("set_StockOutPartPickingDone", "c_shelf_code=SC3");
        assertTip("拣货成功");
        Button done = result.findViewById(R.id.btn_enter_picking_part);
        assertEquals("已拣货", done.getText().toString());
        // A picked shelf turns the confirm button into a disabled 已拣货.
        assertFalse(done.isEnabled());
        // The broadcast reloads the shelves still to pick.
        expect("get_StockOutPartLocation", "c_bill_id=CK01");
        TestServer.await(() -> racks.getExpandableListAdapter().getGroupCount() == 1);

        server.answer("{'flag':'true','msg':[{'c_rack_name':'R1','c_shelf_name':'3层','c_shelf_code':'SC3'}]}");
        click(shelves.findViewById(R.id.fab_alter_picking_done_shelf));
        // null queues nothing here because the answer was queued before the click.
        PickingPartDoneActivity picked = open(shelves, PickingPartDoneActivity.class, null);
        expect("get_PickingDoneShelf", "c_bill_id=CK01");
        ExpandableListView pickedRacks = picked.findViewById(R.id.edList_picking_part_done);
        TestServer.await(() -> pickedRacks.getExpandableListAdapter() != null);
        // Flat position 1 is the first shelf under the first, expanded group; re-opening it
        // carries pick_flag true.
        pickedRacks.performItemClick(null, 1, 0);
        Intent again = shadowOf(picked).getNextStartedActivity();
        assertEquals("SC3", again.getStringExtra("tag_id"));
        assertEquals("true", again.getStringExtra("pick_flag"));

        // A result of 'succ' counts as success; any other result text is shown as the refusal, as
        // the second test shows.
        server.answer("{'flag':'true','msg':[{'result':'succ'}]}");
        audit(shelves);
        expect("audit_StockOutReceipt", "c_company_id=8020100", "c_bill_id=CK01", "user_id=张三");
        assertTip("提交成功");
        click(shelves.findViewById(R.id.fab_alter_picking_done_shelf));
        // Once the bill is submitted, the picked-shelves button only shows a tip and starts
        // nothing.
        assertEquals("单据已提交", tip());
        assertNull(shadowOf(shelves).getNextStartedActivity());
    }

    @Test
    public void wrongCodesShortPartsBadQuantityAndRefusedAuditShowTheirMessages() throws Exception {
        Intent bill = new Intent().putExtra("c_company_id", "8020100").putExtra("c_bill_id", "CK01");
        server.answer(SHELVES);
        PickingPartActivity shelves = Robolectric.buildActivity(PickingPartActivity.class, bill).setup().get();
        ExpandableListView racks = shelves.findViewById(R.id.edList_stock_out_part);
        TestServer.await(() -> racks.getExpandableListAdapter() != null);
        // A valid tag for a different shelf than the tapped row reports a mismatch.
        scan(racks, 1, tag("SC3"));
        assertEquals("所扫描货位不匹配", tip());
        // A bare code not built by tag() is refused as invalid before any shelf comparison.
        scan(racks, 1, "SC1");
        assertEquals("无效二维码", tip());
        assertNull(shadowOf(shelves).getNextStartedActivity());

        // The audit's result text is shown as the message.
        server.answer("{'flag':'true','msg':[{'result':'部分器材未拣货'}]}");
        audit(shelves);
        assertTip("部分器材未拣货");

        server.answer(parts("0"));
        // Built directly with the bill extras plus the tag_id and pick_flag the shelf screen would
        // pass.
        PickingResultActivity result = Robolectric.buildActivity(PickingResultActivity.class,
                new Intent(bill).putExtra("tag_id", "SC1").putExtra("pick_flag", "false")).setup().get();
        ListView partList = result.findViewById(R.id.list_stock_out_part_by_shelf);
        TestServer.await(() -> partList.getAdapter().getCount() == 1);
        // With the part still unconfirmed (b_flag 0), confirming the shelf is refused.
        click(result.findViewById(R.id.btn_enter_picking_part));
        assertEquals("器材数量不足", tip());
        // A blank quantity is rejected on the device: the drain below finds no request from it.
        setQuantity(partList, " ");
        assertEquals("非法数据", tip());

        // After a failed reload confirming waits, and the rows still shown can be edited.
        for (String earlier : new String[] {"get_StockOutPartLocation", "audit_StockOutReceipt", "get_StockOutPartByShelf"}) {
            // Drains the shelf load, the audit and the part load so the next expect sees the
            // quantity change.
            expect(earlier);
        }
        // The reload after this change fails, so the list keeps its earlier rows.
        server.answer(OK).answer("{'flag':'false','msg':'加载失败'}");
        setQuantity(partList, "2");
        expect("set_StockOutPartQuantity", "m_quantity=2");
        assertTip("修改成功");
        expect("get_StockOutPartByShelf");
        TestServer.await(() -> "加载失败".equals(text(result, R.id.loading_text)));
        click(result.findViewById(R.id.btn_enter_picking_part));
        assertEquals("器材数量不足", tip());
        setQuantity(partList, "3");
        expect("set_StockOutPartQuantity", "c_uuid=U1", "m_quantity=3");
    }

    /** A stock-out part on the shelf; b_flag "1" once its quantity is confirmed. */
    private static String parts(String flag) {
        // One part with uuid U1, quantity 1 and available 2; the uuid is what quantity changes
        // send as c_uuid.
        return "{'flag':'true','msg':[{'b_flag':'" + flag + "','c_part_no':'P1','c_sn':'N1','m_quantity':'1',"
                + "'m_quantity_available':'2','c_uuid':'U1'}]}";
    }

    /** Opens the screen the parent started last (or the given intent), queueing its first answer. */
    private <T extends Activity> T open(Activity parent, Class<T> type, String answer) {
        // getNextStartedActivity also removes the intent, so each call reads the following start.
        return open(parent, type, answer, shadowOf(parent).getNextStartedActivity());
    }

    private <T extends Activity> T open(Activity parent, Class<T> type, String answer, Intent intent) {
        // Fails at once if the parent started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (answer != null) {
            server.answer(answer);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a shelf row (flat position) and scans this code. */
    private static void scan(ExpandableListView racks, int row, String code) {
        // The code is set before the tap because the tap starts the scan; idling then runs the
        // handling of its result.
        MPScan.setNextResult(code);
        racks.performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first part's quantity button and confirms this quantity. */
    private static void setQuantity(ListView partList, String quantity) {
        // The row's slide-menu button opens the quantity dialog, and the positive button submits
        // the typed text as it stands.
        click(row(partList, 0).findViewById(R.id.slide_menu_part_btn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_transform_part_quantity)).setText(quantity);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void audit(Activity shelves) {
        click(shelves.findViewById(R.id.fab_audit_stock_out_receipt));
        confirm();
    }

    /** Takes the next request: the picking action its request class names, and form fields ("name=value"). */
    private void expect(String action, String... fields) throws Exception {
        // All picking actions share one portal path and differ only in the action name; for
        // example expect("audit_StockOutReceipt") matches
        // ...picking-manage!audit_StockOutReceipt.action.
        Ui.expect(server, "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view"
                + "&struts.portlet.action=/apply/picking-manage!" + action + ".action", fields);
    }
}
