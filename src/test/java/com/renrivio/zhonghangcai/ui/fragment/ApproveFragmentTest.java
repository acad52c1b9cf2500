/*
 * Exercises the approvals tab of HomeActivity against a TestServer that queues JSON answers and
 * records requests. openTab builds the activity on index 1 and keeps its flow list.
 * nextListRequest takes the next recorded request and checks its path, so each test must consume
 * requests in the order the screen sends them. Other helpers wait for rows, scroll rows into view
 * and fire the pull-to-refresh listener directly. The tests cover paging, the sign-on browser
 * intent, state and keyword filters, and empty, failed and refreshed loads.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

/** Approvals tab of HomeActivity, opened the way FunctionFragment opens it (index 1). */
@RunWith(RobolectricTestRunner.class)
public class ApproveFragmentTest {

    @Rule
    public final TestServer server = new TestServer();

    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void signInInternalUser() {
        // The bsId given here is what the decrypted _USER_ID_ token must start with later.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"type\":0,\"bsId\":\"bs-42\"}");
    }

    /** A page of n flows numbered from first. */
    private static String flows(int first, int n) {
        // Builds {flag:true,msg:[...]} with ids first to first+n-1; for example flows(21, 1)
        // yields one flow with id 21, stepId s21 and msg 流程21.
        StringBuilder json = new StringBuilder("{\"flag\":true,\"msg\":[");
        for (int i = first; i < first + n; i++) {
            // The comma is skipped before the first element so the array stays valid JSON.
            json.append(i == first ? "" : ",").append("{\"msg\":\"流程").append(i).append("\",\"start\":\"2026-12-01 09:00\",")
                    .append("\"id\":\"").append(i).append("\",\"stepId\":\"s").append(i).append("\",\"source\":\"OA\"}");
        }
        return json.append("]}").toString();
    }

    private void openTab() {
        Intent intent = new Intent().putExtra("index", 1);
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.rv_flow_list);
    }

    private HttpUrl nextListRequest() throws InterruptedException {
        HttpUrl url = server.take().getRequestUrl();
        assertEquals("/receipt/flow", url.encodedPath());
        return url;
    }

    private void awaitRows(int count) {
        // The adapter holds one extra item, the load-more footer, so count rows means count + 1
        // items; for example, 20 flows give 21.
        TestServer.await(() -> list.getAdapter().getItemCount() == count + 1);
    }

    /** The row at this adapter position, scrolled into view. */
    private View row(int position) {
        // Scrolling and then idling lays out the holder; without this,
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String loadingText() {
        return text(activity.findViewById(R.id.sl_approve), R.id.loading_text);
    }

    /** A pull on the list, as SwipeRefreshLayout reports it; the layout. */
    private SwipeRefreshLayout pull() {
        SwipeRefreshLayout layout = activity.findViewById(R.id.srl_approve);
        layout.setRefreshing(true);
        // setRefreshing(true) alone does not call the listener, so the private listener is fetched
        // by reflection and called as a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        return layout;
    }

    private void pickState(int position) {
        click(activity, R.id.tv_flow_state);
        pickMenu(position);
    }

    @Test
    public void listsFlowsPageByPageAndOpensTheWorkflowBySingleSignOn() throws Exception {
        // Twenty rows make a full first page, which lets scrolling ask for page 2; page 2 brings
        // one row, fewer than a page, so the footer then reports no more.
        server.answer(flows(1, 20)).answer(flows(21, 1));
        openTab();
        HttpUrl first = nextListRequest();
        assertEquals("1", first.queryParameter("state"));
        assertEquals("1", first.queryParameter("page"));
        // The first load sends no keyword parameter at all, not an empty one.
        assertNull(first.queryParameter("keyword"));
        awaitRows(20);

        // Scrolling to the end of a full page loads page 2 and appends it.
        list.smoothScrollToPosition(20);
        // Three seconds of looper time let the smooth scroll reach the end and trigger the
        // next-page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2", nextListRequest().queryParameter("page"));
        awaitRows(21);
        TextView footer = row(21).findViewById(R.id.tv_load_more_text);
        assertEquals("没有更多了", footer.getText().toString());

        // Tapping a pending flow opens the LiveBOS single sign-on with the workflow step.
        row(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("流程1", started.getStringExtra("title"));
        Uri url = Uri.parse(started.getStringExtra("url"));
        // Clearing the query leaves the sign-on address; everything else the browser needs travels
        // in query parameters.
        assertEquals("https://livebos.company.example:81/livecloud/project/mobileapp/login.action", url.buildUpon().clearQuery().toString());
        assertEquals("MobileAppSinglePointLogin", url.getQueryParameter("loginMode"));
        // A pending flow's redirect is Base64 of the workflow path with both wfid and stepId.
        assertEquals("/ShowWorkflow?wfid=1&stepId=s1", new String(Base64.decode(url.getQueryParameter("redirect"), Base64.DEFAULT)));
        // The token is decrypted with AES/CBC/PKCS5Padding using the test's key and IV; only the
        // bsId prefix and its separator are asserted.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("kYyUser50kaOAdan".getBytes(StandardCharsets.UTF_8)));
        String token = new String(cipher.doFinal(Base64.decode(url.getQueryParameter("_USER_ID_"), Base64.DEFAULT)), StandardCharsets.UTF_8);
        assertTrue(token, token.startsWith("bs-42|"));
    }

    @Test
    public void stateAndKeywordFilterTheListAndApprovedFlowsOpenWithoutStep() throws Exception {
        // Three answers in request order: the first page, the approved list and the keyword
        // search.
        server.answer(flows(1, 2)).answer(flows(5, 1)).answer(flows(8, 1));
        openTab();
        nextListRequest();
        awaitRows(2);

        // Menu position 2 sends state 3 (已审批), as the next request shows; position 1, used later,
        // sends state 2.
        pickState(2);
        assertEquals("已审批", ((TextView) activity.findViewById(R.id.tv_flow_state)).getText().toString());
        HttpUrl approved = nextListRequest();
        assertEquals("3", approved.queryParameter("state"));
        assertEquals("1", approved.queryParameter("page"));
        awaitRows(1);
        row(0).performClick();
        Uri url = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // An approved flow opens without a stepId, unlike the pending flow in the first test.
        assertEquals("/ShowWorkflow?wfid=5", new String(Base64.decode(url.getQueryParameter("redirect"), Base64.DEFAULT)));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("采购");
        // The search keeps the state chosen earlier and sends the keyword with it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HttpUrl searched = nextListRequest();
        assertEquals("采购", searched.queryParameter("keyword"));
        assertEquals("3", searched.queryParameter("state"));
    }

    @Test
    public void emptyAndFailedLoadsShowTheirState() throws Exception {
        // No answer is queued yet, so the first load is still outstanding when the pull arrives.
        openTab();
        // A pull while the first page loads is dropped, and its spinner stops.
        assertFalse(pull().isRefreshing());
        // An empty msg array gives the empty text; a flag:false answer shows its msg as the
        // loading text.
        server.answer("{\"flag\":true,\"msg\":[]}").answer("{\"flag\":false,\"msg\":\"无审批权限\"}");
        nextListRequest();
        TestServer.await(() -> loadingText().equals("空空如也"));

        // Position 1 sends state 2, which is answered with the refusal.
        pickState(1);
        TestServer.await(() -> loadingText().equals("无审批权限"));
        assertEquals("2", nextListRequest().queryParameter("state"));

        // A pull that brings rows takes the failure off them.
        server.answer(flows(1, 1));
        // The answer was queued before the pull, so the refresh finds a one-row page.
        SwipeRefreshLayout layout = pull();
        nextListRequest();
        awaitRows(1);
        assertFalse(layout.isRefreshing());
        // Once rows arrive, the loading overlay's text is no longer shown.
        assertFalse(activity.findViewById(R.id.sl_approve).findViewById(R.id.loading_text).isShown());
    }
}
