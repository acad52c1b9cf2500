/*
 * Walks the part query from the query tab through the result list to the item detail, and checks
 * the tab's scan button, all under Robolectric against a scripted `TestServer`. Each step queues
 * the server's answer with `server.answer` before the screen that requests it is built, then uses
 * `server.take` to check the recorded request's path and form body. `openQueryTab` first saves a
 * local user, then answers the startup and refresh calls so that the user ends up internal or
 * external. The external case hides the scan button, masks the list rows and makes rows open
 * nothing.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.fragment.QueryFragment;
import com.renrivio.zhonghangcai.ui.mashangban.ScanActivity;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/** Version A's part query: QueryFragment → QueryListActivity → QueryItemDetailActivity, and the tab's scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAPartQueryTest {

    /**
     * Two rows for the same part number that differ in turnover flag, serial, quantity and uuid,
     * so a test can tell which row's data reached the screen.
     */
    private static final String ROWS = "{'flag':'true','msg':[{'c_part_no':'P-100','b_turnover':true,'c_sn':'S1','m_quantity':'2',"
            + "'c_location':'一库','c_contact':'010-1','c_note':'完好','c_uuid':'U1'},{'c_part_no':'P-100','b_turnover':false,"
            + "'c_sn':'S2','m_quantity':'5','c_location':'二库','c_contact':'010-2','c_note':'新','c_uuid':'U2'}]}";

    /**
     * Each test gets a fresh server; answers are served in the order they were queued, and `take`
     * returns recorded requests in arrival order.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void internalUserQueriesListsAndOpensDetailWithWatermarkedPreview() throws Exception {
        MainActivity main = openQueryTab(true);
        // The part number and serial typed here are not checked on this screen; they travel as
        // intent extras and show up later as `stock_id` and `serial_id` in the list request body.
        type(main, R.id.code_et, "P-100");
        type(main, R.id.sequence_et, "S2");
        click(main.findViewById(R.id.AUBtn_query));
        Intent query = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryListActivity.class.getName(), query.getComponent().getClassName());

        // Queued before `setup()` because the list activity sends its request while it is being
        // created.
        server.answer(ROWS);
        QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class, query).setup().get();
        RecordedRequest request = server.take();
        assertEquals("/query/part/list", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("stock_id=P-100") && body.contains("serial_id=S2"));
        ListView rows = list.findViewById(R.id.query_lv);
        // Rows fill in asynchronously, so the test waits for the adapter to hold both rows before
        // reading any views.
        TestServer.await(() -> rows.getAdapter().getCount() == 2);
        View row = row(rows, 1);
        // Row 1 has `b_turnover` false, and its part number is shown with a bracketed label
        // appended.
        assertEquals("P-100[消耗件]", text(row, R.id.code_et));
        assertEquals("S2", text(row, R.id.sq_code));
        assertEquals("5", text(row, R.id.sq_num));

        // Clicking row 1 passes that row's `c_uuid` (U2) to the detail screen, which sends it back
        // as the detail request's key.
        rowClick(rows, 1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("U2", detailIntent.getStringExtra("c_uuid"));
        server.answer("{'flag':'true','msg':[{'c_part_no':'P-100','c_sn':'S2','c_part_name':'阀门','m_quantity':'2.456',"
                + "'c_stock_in_bill_id':'B7','c_company_id':'C1','c_rack_name':'架1','c_shelf_name':'A-01'}],"
                + "'attachs':[{'attachName':'图纸.pdf','attachUrl':'/attach/a?id=1'}]}");
        QueryItemDetailActivity detail = Robolectric.buildActivity(QueryItemDetailActivity.class, detailIntent).setup().get();
        request = server.take();
        assertEquals("/query/part/detail", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("c_uuid=U2"));
        LinearLayout attachments = detail.findViewById(R.id.fujian);
        TestServer.await(() -> attachments.getChildCount() == 1);
        assertEquals("阀门", text(detail.getWindow().getDecorView(), R.id.mingcheng));
        // The quantity `2.456` is shown rounded to two decimals as `2.46`.
        assertEquals("2.46", text(detail.getWindow().getDecorView(), R.id.shuliang));
        assertEquals("A-01", text(detail.getWindow().getDecorView(), R.id.tv_shelf_name));

        click(detail.findViewById(R.id.tv_stock_in_bill));
        // The stock-in bill link combines the device id with `c_company_id` and
        // `c_stock_in_bill_id` from the detail answer.
        assertEquals("http://portal.example:81/receiptDetail_new.html?uid=" + SystemUtil.getDeviceId(detail) + "&companyId=C1&billId=B7",
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        click(attachments.getChildAt(0).findViewById(R.id.name));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals("图纸.pdf", preview.getStringExtra("title"));
        // The preview URL carries the attachment's full URL plus `fullfilename`, Base64-encoded
        // with `NO_WRAP` so that no line breaks end up in the query string, and then URI-encoded.
        String file = Base64.encodeToString("http://portal.example:81/attach/a?id=1&fullfilename=图纸.pdf".getBytes(), Base64.NO_WRAP);
        String head = "http://preview.example/onlinePreview?url=" + EncodingUtil.encodeURIComponent(file)
                + "&watermarkTxt=" + EncodingUtil.encodeURIComponent("张三");
        String url = preview.getStringExtra("url");
        // The watermark is the nickname followed by a timestamp whose value changes per run, so
        // only its shape is checked: four-digit year, month and day, an encoded space (`%20`),
        // then hours and minutes joined by an encoded colon (`%3A`).
        assertTrue(url, url.startsWith(head) && url.substring(head.length()).matches("\\d{4}-\\d\\d-\\d\\d%20\\d\\d(%3A)\\d\\d"));
    }

    @Test
    public void tabScanOpensTheTagsContents() throws Exception {
        MainActivity main = openQueryTab(true);
        // A JSON scan result with a `TAG_ID` opens `ScanActivity` and passes that id along as
        // `tag_id`.
        MPScan.setNextResult("{\"TAG_ID\":\"T9\"}");
        click(main.findViewById(R.id.query_scan));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("T9", scan.getStringExtra("tag_id"));

        // A bare string that is not JSON gives the invalid-code tip and starts no activity.
        MPScan.setNextResult("T9");
        click(main.findViewById(R.id.query_scan));
        assertEquals("无效二维码", tip());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void partNumberChecksAndWhatExternalUsersSee() throws Exception {
        MainActivity main = openQueryTab(false);
        // For an external user the scan button is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.query_scan).getVisibility());
        click(main.findViewById(R.id.AUBtn_query));
        assertEquals("件号不能为空", tip());
        // `"P 1 "` has four characters but only two that are not spaces, so this rejection shows
        // that the length check ignores spaces.
        type(main, R.id.code_et, "P 1 ");
        click(main.findViewById(R.id.AUBtn_query));
        assertEquals("件号应不少于3位", tip());
        assertNull(shadowOf(main).getNextStartedActivity());

        // External users see the list masked, and a row opens nothing.
        QueryListActivity list = startList(ROWS);
        ListView rows = list.findViewById(R.id.query_lv);
        TestServer.await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("****", text(row(rows, 0), R.id.sq_code));
        assertEquals("有", text(row(rows, 0), R.id.sq_num));
        assertEquals("****", text(row(rows, 0), R.id.message_et));
        rowClick(rows, 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        // An empty `msg` array shows the no-results text; a `flag` of `false` or `'0'` shows the
        // server's `msg` in the same loading text view.
        TextView empty = startList("{'flag':'true','msg':[]}").findViewById(R.id.loading_text);
        TestServer.await(() -> "没有查询到结果".equals(empty.getText().toString()));
        TextView failed = startList("{'flag':'false','msg':'查询服务不可用'}").findViewById(R.id.loading_text);
        TestServer.await(() -> "查询服务不可用".equals(failed.getText().toString()));
        TextView refused = startList("{'flag':'0','msg':'无权查询'}").findViewById(R.id.loading_text);
        TestServer.await(() -> "无权查询".equals(refused.getText().toString()));
    }

    /** Main with the query tab shown, for a user the refresh keeps internal (with 码上办) or external. */
    private MainActivity openQueryTab(boolean internal) throws InterruptedException {
        // The saved user only has to survive until the refresh; the refresh answer below is what
        // sets the final internal or external state.
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        user.clear();
        user.nickname = "张三";
        user.chaxun = true;
        user.internalUser = internal;
        user.mashangban = internal;
        user.save();
        // Answers the update check that `MainActivity` sends on start, with a `flag` of `false`.
        server.answer("{'flag':'false','msg':''}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("/system/update", server.take().getPath());
        // The refresh answer's power name and `b_external_user_app` value decide whether the user
        // is internal or external, and so whether the tab offers the scan button.
        server.answer("{'flag':'true','msg':[{'c_power_name':'" + (internal ? "码上办" : "查询") + "'}],'userImage':'','auth':[],"
                + "'user':[{'c_name':'张三','b_external_user_app':'" + (internal ? "0" : "1") + "','c_user_id':'U1'}]}");
        // Switching to the query tab triggers the login refresh, which must be taken here so that
        // later `take` calls see the test's own requests first.
        click(main.findViewById(R.id.ll_cx));
        assertEquals("/user/login/refresh", server.take().getPath());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_viewpager) instanceof QueryFragment);
        return main;
    }

    /**
     * Opens the list for part P-100 with the given answer and drains its request, so the caller
     * only checks the screen.
     */
    private QueryListActivity startList(String answer) throws InterruptedException {
        server.answer(answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryListActivity.class).putExtra("code", "P-100");
        QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class, intent).setup().get();
        server.take();
        return list;
    }
}
