/*
 * Runs under MyApplication through @Config, so TestServer installs the net package's RequestServer
 * and RequestHandler. It checks ModifyEmailApi's request and what that handler delivers. When flag
 * is "true" the whole reply reaches onSucceed as a JSONObject. When flag is "false" the failure
 * carries msg as its message. The listener stores whichever callback arrives in result, and result
 * is reset to null between the two calls so await waits for the second reply.
 */
package com.renrivio.zhonghangcai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.net.api.ModifyEmailApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/** Version A's requests under MyApplication's EasyConfig and net/RequestHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class NetRequestTest {

    @Rule
    public final TestServer server = new TestServer();

    private Object result;

    @Test
    public void envelopeReachesListenerAndFlagFalseFails() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OnHttpListener<JSONObject> listener = new OnHttpListener<JSONObject>() {
            @Override
            public void onSucceed(JSONObject json) {
                result = json;
            }

            @Override
            public void onFail(Exception e) {
                result = e;
            }
        };
        // Here flag is sent as the string "true" or "false", not as a JSON boolean, and the two
        // answers serve the two calls in order.
        server.answer("{\"flag\":\"true\",\"msg\":\"ok\"}").answer("{\"flag\":\"false\",\"msg\":\"邮箱已存在\"}");
        EasyHttp.post(activity).api(new ModifyEmailApi().setUserEmail("a@b.example")).request(listener);
        TestServer.await(() -> result != null);
        RecordedRequest request = server.take();
        assertEquals("/user/modifyUserInfo/email", request.getPath());
        // "@" is percent-encoded as %40 in the urlencoded body.
        assertTrue(request.getBody().readUtf8().contains("userEmail=a%40b.example"));
        // On success the whole envelope is delivered, so msg is read out of the JSONObject.
        assertEquals("ok", ((JSONObject) result).getString("msg"));

        // Without this reset, await would return at once on the first reply's result.
        result = null;
        EasyHttp.post(activity).api(new ModifyEmailApi().setUserEmail("a@b.example")).request(listener);
        TestServer.await(() -> result != null);
        assertEquals("邮箱已存在", ((Exception) result).getMessage());
    }
}
