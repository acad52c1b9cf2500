/*
 * Drives MessageActivity against a scripted HTTP server. Each test queues a JSON reply and then
 * builds the activity, which posts its load during setup. The test waits until the list or the
 * loading view reflects the reply, then checks rows, clicks and the started intent. Replies must
 * be queued before the activity is built, because the request goes out while it is being set up.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Notifications (nothing in version B starts MessageActivity; it is started directly). */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Reads the loading text nested inside the sl_message container. The empty state and the
     * failed state are both reported through this one TextView.
     */
    private static String statusText(MessageActivity activity) {
        return ((TextView) activity.findViewById(R.id.sl_message).findViewById(R.id.loading_text)).getText().toString();
    }

    @Test
    public void listsMessagesAndOpensTheDetailOfOneWithASource() throws Exception {
        server.answer("{\"flag\":true,\"msg\":[{\"msg\":\"您有新的审批\",\"sendTime\":\"2026-12-15 10:00\","
                + "\"externalSource\":\"&companyId=C1&billId=B2\"},{\"msg\":\"系统维护\",\"sendTime\":\"2026-12-14 08:00\"}]}");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecordedRequest request = server.take();
        assertEquals("POST", request.getMethod());
        assertEquals("/system/getMessage", request.getPath());
        ListView list = activity.findViewById(R.id.lv_message);
        // The reply is applied asynchronously, so the test polls the adapter count before touching
        // any rows.
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        // Idling the main looper lets the ListView lay out its children, so getChildAt returns
        // real rows instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        // The content is shown with five leading spaces in front of the server text.
        assertEquals("     您有新的审批", ((TextView) list.getChildAt(0).findViewById(R.id.tv_messageContent)).getText().toString());
        assertEquals("2026-12-15 10:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sendTime)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the page base plus the device id as uid. The externalSource string is
        // then appended verbatim, which is why that string starts with an ampersand.
        assertEquals("https://api.example:81/flowsDetail.html?uid=" + SystemUtil.getDeviceId(activity) + "&companyId=C1&billId=B2",
                detail.getStringExtra("url"));
        // A message without a source opens nothing.
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noMessagesAndAFailedLoadShowTheirState() {
        // The two replies are used in order: the empty list by the first activity and the refusal
        // by the second. On flag false, the msg string itself becomes the status text.
        server.answer("{\"flag\":true,\"msg\":[]}").answer("{\"flag\":false,\"msg\":\"请先登录\"}");
        MessageActivity empty = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestServer.await(() -> statusText(empty).equals("空空如也"));
        MessageActivity failed = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestServer.await(() -> statusText(failed).equals("请先登录"));
    }
}
