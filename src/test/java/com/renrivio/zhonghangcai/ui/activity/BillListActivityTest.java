/*
 * Checks the contract lists: each of BillItemActivity's three buttons starts BillListActivity with
 * a type code, and BillListActivity titles itself by that type, posts it to /query/bill/list,
 * shows the returned rows and opens a BrowserActivity on the progress page of a tapped row. The
 * second test covers an empty list and a refused load, both shown through the loading layout's
 * text.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Contracts: BillItemActivity (started directly; nothing in version B starts it) → BillListActivity. */
@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The list screen BillItemActivity starts for this button. */
    private static Intent listFor(BillItemActivity items, int button) {
        // Each call consumes one started intent, so three calls on one activity read three starts
        // in order.
        items.findViewById(button).performClick();
        Intent intent = shadowOf(items).getNextStartedActivity();
        assertEquals(BillListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsTheContractsOfATypeAndOpensTheProgressOfOne() throws Exception {
        BillItemActivity items = Robolectric.buildActivity(BillItemActivity.class).setup().get();
        // The provider and repair buttons send PO and RO; the client button's intent is kept to
        // start the real list screen.
        assertEquals("PO", listFor(items, R.id.ib_provier_order).getStringExtra("type"));
        assertEquals("RO", listFor(items, R.id.ib_repair_order).getStringExtra("type"));
        Intent clients = listFor(items, R.id.ib_client_order);
        assertEquals("CO", clients.getStringExtra("type"));

        // One CO contract; its billId and companyId are what the row click builds the progress url
        // from.
        server.answer("{\"flag\":true,\"msg\":[{\"billId\":\"CO-001\",\"auditDateTime\":\"2026-12-01\","
                + "\"businessModel\":\"寄售\",\"flowState\":\"审批中\",\"companyId\":\"C9\"}]}");
        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, clients).setup().get();
        // The title follows the type: CO shows the client contract title.
        assertEquals("客户合同", text(list.getWindow().getDecorView(), R.id.title_bar_title));
        RecordedRequest request = server.take();
        assertEquals("/query/bill/list", request.getPath());
        // The type travels as a form field in the request body.
        assertTrue(request.getBody().readUtf8().contains("type=CO"));
        RecyclerView rows = list.findViewById(R.id.rv_bill_list);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
        // Idling lets the RecyclerView lay out the row; findViewHolderForAdapterPosition returns
        // null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("CO-001", text(row, R.id.tv_bill_id));
        assertEquals("审批中", text(row, R.id.tv_flow_state));

        row.performClick();
        Intent progress = shadowOf(list).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("合同进展", progress.getStringExtra("title"));
        // The progress url joins the device id with companyId C9 and billId CO-001 from the reply.
        assertEquals("https://api.example:81/flowsDetail.html?uid=" + SystemUtil.getDeviceId(list) + "&companyId=C9&billId=CO-001",
                progress.getStringExtra("url"));
    }

    @Test
    public void noContractsAndAFailedLoadShowTheirState() {
        // Two replies served in order: the empty list answers the RO screen, the refusal answers
        // the PO screen built after it.
        server.answer("{\"flag\":true,\"msg\":[]}").answer("{\"flag\":false,\"msg\":\"查询失败\"}");
        BillListActivity empty = Robolectric.buildActivity(BillListActivity.class, new Intent().putExtra("type", "RO")).setup().get();
        assertEquals("送修合同", text(empty.getWindow().getDecorView(), R.id.title_bar_title));
        // An empty list shows a fixed empty text in the loading layout.
        TestServer.await(() -> text(empty.findViewById(R.id.sl_bill_list), R.id.loading_text).equals("空空如也"));
        BillListActivity failed = Robolectric.buildActivity(BillListActivity.class, new Intent().putExtra("type", "PO")).setup().get();
        assertEquals("合同列表", text(failed.getWindow().getDecorView(), R.id.title_bar_title));
        // A flag-false reply shows its own msg, and PO gets the general list title.
        TestServer.await(() -> text(failed.findViewById(R.id.sl_bill_list), R.id.loading_text).equals("查询失败"));
    }
}
