/*
 * Follows transfer receipts from a scanned company to submission, and through the history list,
 * against a TestServer whose answers are queued in the order the screens request them. Child
 * screens are started by intent and built by hand. returnResult feeds a finished chooser's result
 * back to its parent, which is how warehouses and parts reach TransformsActivity and
 * AddTransformPartActivity. expect() takes one recorded request under /receipt/transform/ and
 * checks its form fields, so each request must be drained before the next is checked. After
 * submission a broadcast locks the header screen, and the history screen reloads after each delete
 * or unsubmit.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.robolectric.util.ReflectionHelpers;

/** Transfer receipts: company by scan, warehouses, header, parts, shelf, submit; the history of receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TransformReceiptTest {

    /**
     * The common success answer, with an empty msg.
     */
    private static final String OK = "{'flag':'true','msg':''}";
    /**
     * Two warehouses, W1 一号库 and W2 二号库; searching 二号 leaves only W2.
     */
    private static final String WAREHOUSES = "{'flag':'true','msg':[{'c_location_code':'W1','c_location_name':'一号库'},"
            + "{'c_location_code':'W2','c_location_name':'二号库'}]}";

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        storeNickname("张三");
    }

    @Test
    public void newReceiptFromScanToSubmit() throws Exception {
        ChooseTransformActivity choose = Robolectric.buildActivity(ChooseTransformActivity.class).setup().get();
        // Answer to getCompanyAdmin, queued before the scan that triggers it; its company and
        // admin ids travel on to saveTitle.
        server.answer("{'flag':'true','msg':[{'c_company_id':'8020100','c_admin_id':'A7'}]}");
        // tag() builds the form of code these scanners accept; the bare C1 in the second test is
        // refused.
        scan(choose, R.id.btn_set_new_transform_receipt, tag("C1"));
        expect("getCompanyAdmin", "tag_id=C1");
        // The header screen starts only after the asynchronous answer, so the test waits with
        // peek, which leaves the intent for started() to take.
        TestServer.await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        TransformsActivity transforms = started(choose, TransformsActivity.class);

        // Out takes W2 after the search and in takes the first, unfiltered row W1, so the two
        // differ and saving stays allowed.
        pickWarehouse(transforms, R.id.btn_choose_warehouse_out, "二号");
        pickWarehouse(transforms, R.id.btn_choose_warehouse_in, null);
        assertEquals("二号库", text(transforms, R.id.btn_choose_warehouse_out));
        // A refused or failed save shows why, closes the wait and opens no part screen.
        server.answer("{'flag':'true','msg':[{'result':'转出库已停用'}]}").answer("{'flag':'false','msg':'保存出错'}");
        for (String refusal : new String[] {"转出库已停用", "保存出错"}) {
            click(transforms, R.id.btn_transform_enter_1);
            expect("saveTitle", "receipt_no=new");
            // The wait dialog is recognised by its tv_wait_message view, and none may still be
            // showing.
            TestServer.await(() -> refusal.equals(tip()) && ShadowDialog.getShownDialogs().stream()
                    .noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.tv_wait_message) != null));
            assertNull(shadowOf(transforms).getNextStartedActivity());
        }
        // A result holding a bill number is taken as the new receipt number and shown as the
        // header title.
        server.answer("{'flag':'true','msg':[{'result':'ST2026001'}]}");
        click(transforms, R.id.btn_transform_enter_1);
        // The warehouse codes come from the two picks (W2 out, W1 in) and c_Input_Id is the stored
        // nickname.
        expect("saveTitle", "c_Company_Id=8020100", "c_admin_Id=A7", "receipt_no=new", "c_Input_Id=张三", "c_Status=I",
                "c_store_id_out=W2", "c_store_id_in=W1", "c_business_model=U");
        TestServer.await(() -> shadowOf(transforms).peekNextStartedActivity() != null);
        assertEquals("ST2026001", text(transforms, R.id.text_transform_titleText));
        AddTransformPartActivity add = started(transforms, AddTransformPartActivity.class);
        assertEquals("ST2026001", text(add, R.id.titleText_add_transform_part));

        // Rows are numbered in the order parts are added: U1 is sent with d_row_index 1 and U2
        // with 2.
        addPart(add, "U1", "3");
        expect("saveDetail", "c_Bill_Id=ST2026001", "c_uuid=U1", "d_row_index=1", "m_Quantity=3", "c_admin_Id=A7");
        assertTip("添加成功");
        addPart(add, "U2", "5");
        expect("saveDetail", "c_uuid=U2", "d_row_index=2", "m_Quantity=5");
        assertTip("添加成功");
        assertEquals("已添加2项器材, 暂未绑定货位", text(add, R.id.text_tip_add_transform_part));

        ListView parts = add.findViewById(R.id.list_add_transform_parts);
        server.answer(OK);
        // Tapping a part row asks for confirmation before removePart is sent; afterwards the
        // adapter holds one part.
        parts.performItemClick(null, 0, 0);
        confirm();
        expect("removePart", "c_Bill_Id=ST2026001", "c_uuid=U1");
        assertTip("删除成功");
        assertEquals(1, parts.getAdapter().getCount());

        // flag '0' is not success, so binding fails and submit stays disabled.
        server.answer("{'flag':'0','msg':''}");
        scan(add, R.id.btn_bind_shelf, tag("B8"));
        expect("detail/bindShelf", "c_store_box_id=B8");
        assertTip("绑定失败");
        assertFalse(add.findViewById(R.id.btn_audit_transform_receipt).isEnabled());
        // A successful bind returns the shelf name A-01 in result; it appears in the tip text, and
        // adding parts is disabled from then on.
        server.answer("{'flag':'true','msg':[{'result':'A-01'}]}");
        scan(add, R.id.btn_bind_shelf, tag("B9"));
        expect("detail/bindShelf", "c_bill_id=ST2026001", "c_store_box_id=B9");
        assertTip("绑定成功");
        // One part is bound because one of the two was removed.
        assertEquals("已绑定1项器材到A-01货位", text(add, R.id.text_tip_add_transform_part));
        assertFalse(add.findViewById(R.id.btn_add_transform_part).isEnabled());

        server.answer(OK);
        click(add, R.id.btn_audit_transform_receipt);
        confirm();
        expect("audit", "c_Bill_Id=ST2026001", "user_id=张三");
        assertTip("提交成功");
        // After submission the submit button reads 已提交.
        assertEquals("已提交", text(add, R.id.btn_audit_transform_receipt));
        // The broadcast locks the header screen.
        assertEquals("已提交，不可操作", text(transforms, R.id.btn_transform_enter_1));
        assertFalse(transforms.findViewById(R.id.btn_choose_warehouse_out).isEnabled());
    }

    @Test
    public void badCodesSameWarehouseShortNumbersAndOverQuantityShowTheirMessages() throws Exception {
        ChooseTransformActivity choose = Robolectric.buildActivity(ChooseTransformActivity.class).setup().get();
        // A bare code is refused on the device and sends no request.
        scan(choose, R.id.btn_set_new_transform_receipt, "C1");
        assertEquals("无效二维码", tip());
        // flag false shows the server's msg, while an empty msg array further down is treated as
        // an invalid code.
        server.answer("{'flag':'false','msg':'未找到转库单位'}");
        scan(choose, R.id.btn_set_new_transform_receipt, tag("C9"));
        expect("getCompanyAdmin", "tag_id=C9");
        assertTip("未找到转库单位");
        server.answer("{'flag':'true','msg':[]}");
        scan(choose, R.id.btn_set_new_transform_receipt, tag("C8"));
        expect("getCompanyAdmin", "tag_id=C8");
        assertTip("无效二维码");
        assertNull(shadowOf(choose).getNextStartedActivity());

        // Built with the company extra only, as a new header.
        TransformsActivity transforms = open(TransformsActivity.class, new Intent().putExtra("c_company_id", "8020100"));
        // Both picks take the first row W1, so the second pick is refused as a repeat and saving
        // is disabled.
        pickWarehouse(transforms, R.id.btn_choose_warehouse_out, null);
        pickWarehouse(transforms, R.id.btn_choose_warehouse_in, null);
        assertEquals("所选仓库与转出库重复", tip());
        assertFalse(transforms.findViewById(R.id.btn_transform_enter_1).isEnabled());
        // Either pick may come second; a repeat disables saving, also when restored.
        pickWarehouse(transforms, R.id.btn_choose_warehouse_out, "二号");
        // Changing the out warehouse to W2 removes the clash with W1.
        assertTrue(transforms.findViewById(R.id.btn_transform_enter_1).isEnabled());
        // The in warehouse then also picks W2, clashing again.
        pickWarehouse(transforms, R.id.btn_choose_warehouse_in, "二号");
        assertEquals("所选仓库与转出库重复", tip());
        assertFalse(transforms.findViewById(R.id.btn_transform_enter_1).isEnabled());
        TransformsActivity again = open(TransformsActivity.class, new Intent().putExtra("c_company_id", "8020100"));
        assertFalse(again.findViewById(R.id.btn_transform_enter_1).isEnabled());

        // Opened as a new receipt with no parts, so binding a shelf is refused.
        AddTransformPartActivity add = open(AddTransformPartActivity.class, new Intent().putExtra("receipt_flag", "new")
                .putExtra("receipt_no", "ST1").putExtra("c_company_id", "8020100").putExtra("warehouse_out_code", "W1"));
        click(add, R.id.btn_bind_shelf);
        assertEquals("未添加转库器材", tip());

        click(add, R.id.btn_add_transform_part);
        ChooseTransformPartActivity choosePart = started(add, ChooseTransformPartActivity.class);
        ((EditText) choosePart.findViewById(R.id.edit_search_transform_part)).setText("A B");
        click(choosePart, R.id.btn_enter_search_transform_part);
        assertEquals("件号应不小于3位", tip());
        searchPart(choosePart, "U1");
        // A blank quantity is invalid, and 6 exceeds the answer's m_quantity_available of 5.00;
        // both are refused and the chooser stays open.
        for (String[] quantity : new String[][]{{" ", "非法数据"}, {"6", "可用数量不足"}}) {
            pickPart(choosePart, quantity[0]);
            assertEquals(quantity[1], tip());
        }
        assertFalse(choosePart.isFinishing());
    }

    @Test
    public void historyDeletesUnsubmitsReopensAndRefreshes() throws Exception {
        String history = "{'flag':'true','msg':[{'c_Status':'I','c_Bill_Id':'ST1','c_company_id':'8020100','c_admin_id':'A7',"
                + "'c_location_out_code':'W2'},{'c_Status':'O','c_Bill_Id':'ST2','c_company_id':'8020100','c_admin_id':'A7'}]}";
        // Two copies because opening the history sends two loads.
        server.answer(history).answer(history);
        ChooseTransformActivity choose = Robolectric.buildActivity(ChooseTransformActivity.class).setup().get();
        click(choose, R.id.btn_history_transform_receipt);
        HistoryTransformReceiptActivity list = started(choose, HistoryTransformReceiptActivity.class);
        // The spinner's first selection loads "all" once more.
        expect("history", "user_id=张三", "c_status=all");
        expect("history", "c_status=all");
        ListView receipts = list.findViewById(R.id.list_history_transform_receipt);
        awaitLoaded(list);

        // Every row action is followed by a history reload, so each action queues OK and then the
        // list.
        server.answer(OK).answer(history);
        clickRowButton(receipts, 0);
        confirm();
        expect("delete", "c_company_id=8020100", "c_bill_id=ST1", "user_id=张三");
        assertTip("删除成功");
        expect("history", "c_status=all");
        awaitLoaded(list);

        server.answer(OK).answer(history);
        clickRowButton(receipts, 1);
        confirm();
        expect("unAudit", "c_bill_id=ST2", "user_id=张三");
        assertTip("反提交成功");
        expect("history", "c_status=all");
        awaitLoaded(list);

        server.answer(history);
        ((Spinner) list.findViewById(R.id.spinner_history_transform_receipt)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        expect("history", "c_status=I");
        awaitLoaded(list);
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_history_transform_receipt);
        refresh.setRefreshing(true);
        server.answer(history);
        // The refresh listener is called by reflection; the spinner stops once its answer arrives.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        expect("history", "c_status=I");
        TestServer.await(() -> !refresh.isRefreshing());
        awaitLoaded(list);

        // Reopening the "I" receipt loads its two saved parts; a part added to it becomes row 3.
        receipts.getAdapter().getView(0, null, receipts).performClick();
        Intent reopen = shadowOf(list).getNextStartedActivity();
        assertEquals("I", reopen.getStringExtra("receipt_flag"));
        // Two saved parts, one with a null shelf name, so no shelf is bound and the count starts
        // at 2.
        server.answer("{'flag':'true','msg':[{'c_part_no':'P1','c_uuid':'U1','c_store_box_name':null},{'c_part_no':'P2','c_uuid':'U2'}]}");
        AddTransformPartActivity add = open(AddTransformPartActivity.class, reopen);
        expect("history/detail", "c_company_id=8020100", "c_bill_id=ST1");
        TestServer.await(() -> "已添加2项器材, 暂未绑定货位".equals(text(add, R.id.text_tip_add_transform_part)));
        assertTrue(add.findViewById(R.id.btn_bind_shelf).isEnabled());
        addPart(add, "U3", "1");
        // The new part's row index follows the two loaded parts.
        expect("saveDetail", "c_Bill_Id=ST1", "c_uuid=U3", "d_row_index=3");
        server.answer("{'flag':'true','msg':[]}");
        // A second screen on the same intent, answered with no parts, shows a count of zero.
        AddTransformPartActivity empty = open(AddTransformPartActivity.class, reopen);
        expect("history/detail", "c_bill_id=ST1");
        TestServer.await(() -> "已添加0项器材, 暂未绑定货位".equals(text(empty, R.id.text_tip_add_transform_part)));

        // Two loads in flight: a tap acts on the rows of the last answer; deleting the last receipt empties the list.
        ((Spinner) list.findViewById(R.id.spinner_history_transform_receipt)).setSelection(2, false);
        // Spinner position 2 sends c_status O; the pull sends another request before either is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        expect("history", "c_status=O");
        expect("history", "c_status=O");
        // The first answer is the two-row history, the second one row ST3; the list ends on the
        // later answer.
        server.answer(history);
        awaitLoaded(list);
        server.answer("{'flag':'true','msg':[{'c_Status':'I','c_Bill_Id':'ST3','c_company_id':'8020100'}]}");
        TestServer.await(() -> receipts.getAdapter().getCount() == 1);
        // Answers for the delete and for its reload, which returns an empty list.
        server.answer(OK).answer("{'flag':'true','msg':[]}");
        clickRowButton(receipts, 0);
        confirm();
        expect("delete", "c_bill_id=ST3");
        assertTip("删除成功");
        expect("history", "c_status=O");
        TestServer.await(() -> receipts.getAdapter().getCount() == 0);
    }

    /** Opens the warehouse chooser with this button, searches (when given) and picks the first row shown. */
    private void pickWarehouse(TransformsActivity transforms, int button, String search) throws Exception {
        // The click starts the chooser; the answer is queued before the chooser is built because
        // it loads warehouses as it is created.
        click(transforms, button);
        server.answer(WAREHOUSES);
        Intent started = shadowOf(transforms).getNextStartedActivity();
        ChooseWarehouseActivity chooser = open(ChooseWarehouseActivity.class, started);
        expect("getWarehouseList");
        ListView list = chooser.findViewById(R.id.list_warehouse);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        if (search != null) {
            ((EditText) chooser.findViewById(R.id.edit_search_warehouse)).setText(search);
            click(chooser, R.id.btn_enter_search_warehouse);
            // The search filters the loaded rows; expect below has already taken the only request.
            assertEquals(1, list.getAdapter().getCount());
        }
        // Picking a row finishes the chooser with its result.
        list.performItemClick(null, 0, 0);
        returnResult(transforms, started, chooser);
    }

    /** Adds a part through the part chooser (the answer to saveDetail queued). */
    private void addPart(AddTransformPartActivity add, String uuid, String quantity) throws Exception {
        click(add, R.id.btn_add_transform_part);
        Intent started = shadowOf(add).getNextStartedActivity();
        ChooseTransformPartActivity chooser = open(ChooseTransformPartActivity.class, started);
        searchPart(chooser, uuid);
        // Answers saveDetail; it is queued after the search so getPart does not take it.
        server.answer(OK);
        pickPart(chooser, quantity);
        returnResult(add, started, chooser);
    }

    private void searchPart(ChooseTransformPartActivity chooser, String uuid) throws Exception {
        ((EditText) chooser.findViewById(R.id.edit_search_transform_part)).setText("ABC");
        server.answer("{'flag':'true','msg':[{'c_part_no':'ABC1','c_sn':'N1','c_uuid':'" + uuid + "','m_quantity_available':'5.00'}]}");
        click(chooser, R.id.btn_enter_search_transform_part);
        expect("getPart", "c_company_id=8020100", "c_part_no=ABC");
        ListView list = chooser.findViewById(R.id.list_choose_transform_part);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
    }

    private static void pickPart(ChooseTransformPartActivity chooser, String quantity) {
        ((ListView) chooser.findViewById(R.id.list_choose_transform_part)).performItemClick(null, 0, 0);
        // Tapping the part opens the quantity dialog, and the positive button sends the typed text
        // as it stands.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_transform_part_quantity)).setText(quantity);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Hands the result the child screen set back to the screen that started it. */
    private static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must already be finishing; its result code and intent are then handed to the
        // parent, and idling runs the parent's handling.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the history's last load has answered (the list reads its rows only then). */
    private static void awaitLoaded(Activity list) {
        View loading = list.findViewById(R.id.loadingView_history_transform_receipt);
        // Tests for anything but VISIBLE, so a view that is hidden either way counts as loaded.
        TestServer.await(() -> loading.getVisibility() != View.VISIBLE);
    }

    private static void clickRowButton(ListView list, int position) {
        click(row(list, position).findViewById(R.id.slide_menu_history_transform_btn));
    }

    /** Opens the screen this one started last, checking its class. */
    private static <T extends Activity> T started(Activity parent, Class<T> type) {
        // getNextStartedActivity removes the intent, so a second call reads the next start.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Takes the next request: its path under /receipt/transform/ and form fields ("name=value"). */
    private void expect(String path, String... fields) throws Exception {
        // For example, expect("history", "c_status=I") checks /receipt/transform/history with that
        // field.
        Ui.expect(server, "/receipt/transform/" + path, fields);
    }
}
