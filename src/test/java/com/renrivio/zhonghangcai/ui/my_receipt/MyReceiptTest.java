/*
 * Covers the receipt search, list and detail screens with Robolectric and a TestServer. The search
 * screen checks the typed number and starts ReceiptListActivity with the chosen company,
 * administrator and number. The list screen posts these to /receipt/mineReceipt as it is created,
 * so its answer must be queued before it is built. A tapped bill opens BrowserActivity on a detail
 * page keyed by device id, company and bill. The second test checks the short-number dialog and
 * the empty and refused list texts.
 */
package com.renrivio.zhonghangcai.ui.my_receipt;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.ui.BrowserActivity;
import com.renrivio.zhonghangcai.ui.TipActivity;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My receipts: search by company, administrator and receipt number, the list, a bill's page, the help. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyReceiptTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        // The stored nickname is what the list later sends as user_id.
        storeNickname("张三");
    }

    @Test
    public void searchListsMyBillsAndOpensOne() throws Exception {
        SearchReceiptActivity search = Robolectric.buildActivity(SearchReceiptActivity.class).setup().get();
        click(search.findViewById(R.id.btn_search_my_receipt_tip));
        Intent help = shadowOf(search).getNextStartedActivity();
        TipActivity tip = Robolectric.buildActivity(TipActivity.class, help).setup().get();
        assertEquals("file:///android_asset/web_tip/tip_bill_prefix.html", shadowOf((WebView) tip.findViewById(R.id.webView_tip)).getLastLoadedUrl());
        assertEquals("单据前缀", ((TextView) tip.findViewById(R.id.titleText_tip)).getText().toString());

        // Spinner positions 2 and 4 end up as the ids 8020501 and 8020401 in the list request.
        select(search, R.id.spinner_company_id, 2);
        select(search, R.id.spinner_admin_id, 4);
        ((EditText) search.findViewById(R.id.edit_receipt_no)).setText(" P O1");
        click(search.findViewById(R.id.btn_search_my_receipt));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ReceiptListActivity.class.getName(), next.getComponent().getClassName());

        // Queued before the list activity is built because the list asks for bills while it is
        // being created.
        server.answer("{'flag':'true','msg':[{'c_company_id':'8020501','c_bill_id':'PO1001','c_table_name':'采购单'},"
                + "{'c_company_id':'8020501','c_bill_id':'PO1002','c_table_name':'采购单'}]}");
        ReceiptListActivity list = Robolectric.buildActivity(ReceiptListActivity.class, next).setup().get();
        expect(server, "/receipt/mineReceipt", "c_company_id=8020501", "c_admin_id=8020401", "bill_id=PO1", "user_id=张三");
        ListView bills = list.findViewById(R.id.list_my_bill);
        TestServer.await(() -> bills.getAdapter().getCount() == 2);

        // Position 1 is the second bill, so the detail URL carries PO1002.
        bills.performItemClick(null, 1, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals("http://bill.example:81/myBillDetail.html?uid=" + SystemUtil.getDeviceId(list) + "&companyId=8020501&billId=PO1002",
                shadowOf((WebView) browser.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
    }

    @Test
    public void shortNumberNoBillAndRefusalShowTheirMessages() throws Exception {
        SearchReceiptActivity search = Robolectric.buildActivity(SearchReceiptActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_receipt_no)).setText(" P ");
        click(search.findViewById(R.id.btn_search_my_receipt));
        assertEquals("请输入至少两位", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_message)).getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());

        // Two answers feed two fresh list screens in turn: an empty msg array gives the no-bill
        // text, and flag 'false' shows the server's msg.
        server.answer("{'flag':'true','msg':[]}").answer("{'flag':'false','msg':'无权查询'}");
        for (String shown : new String[]{"未搜索到相应的单据", "无权查询"}) {
            Intent intent = new Intent().putExtra("c_company_id", "8020100").putExtra("c_admin_id", "8020100").putExtra("receipt_no", "PO");
            Activity list = Robolectric.buildActivity(ReceiptListActivity.class, intent).setup().get();
            TextView status = list.findViewById(R.id.loadingView_bill_list).findViewById(R.id.loading_text);
            TestServer.await(() -> shown.equals(status.getText().toString()));
        }
    }

    private static void select(Activity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Passing false sets the selection without animation; idling then lets the selection
        // listener run before the next step.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
