/*
 * Sends requests from the http.api classes through EasyHttp under the default Application's
 * config, as TestServer installs it again. It checks the wire format the mock server records. It
 * also checks how the http.model RequestHandler turns the flag/msg envelope into success data or
 * an HttpException. One listener stores whichever callback arrives in result, each test waits for
 * result and then takes the recorded request, and result is reset to null before the next call so
 * await waits for a new callback.
 */
package com.renrivio.zhonghangcai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.http.EasyHttp;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.http.api.LoginCodeApi;
import com.renrivio.zhonghangcai.http.api.PartListApi;
import com.renrivio.zhonghangcai.http.api.UploadApi;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

/** Requests of version B's http/api classes under AppApplication's EasyConfig. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Built when JUnit creates the test instance, which is before the rule's before() runs. It is
     * the context and lifecycle owner that the requests are tied to.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private Object result;

    private OnHttpListener<String> listener() {
        return new OnHttpListener<String>() {
            @Override
            public void onHttpSuccess(String data) {
                result = data;
            }

            @Override
            public void onHttpFail(Throwable e) {
                result = e;
            }
        };
    }

    @Test
    public void postSendsFieldsAndUidAndUnwrapsEnvelope() throws Exception {
        // Answers are served in order: the first call gets flag true and the second gets flag
        // false.
        server.answer("{\"flag\":true,\"msg\":\"sent\"}").answer("{\"flag\":false,\"msg\":\"号码错误\"}");
        EasyHttp.post(activity).api(new LoginCodeApi().setMobile("13800000000")).request(listener());
        TestServer.await(() -> result != null);
        RecordedRequest request = server.take();
        assertEquals("POST", request.getMethod());
        assertEquals("/user/login/getRandCode", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("mobile=13800000000"));
        // The "uid" common parameter that TestServer added is sent alongside the Api's own fields.
        assertTrue(form, form.contains("uid=" + SystemUtil.getDeviceId(activity)));
        // The listener receives only the msg string "sent", not the whole envelope.
        assertEquals("sent", result);

        result = null;
        EasyHttp.post(activity).api(new LoginCodeApi().setMobile("1")).request(listener());
        TestServer.await(() -> result != null);
        // A false flag arrives as an HttpException whose message is the msg text.
        assertTrue(result instanceof HttpException);
        assertEquals("号码错误", ((HttpException) result).getMessage());
    }

    @Test
    public void getPutsFieldsInQueryAndFileListGoesMultipart() throws Exception {
        server.answer("{\"flag\":true,\"msg\":\"[]\"}").answer("{\"flag\":true,\"msg\":\"\"}");
        EasyHttp.get(activity).api(new PartListApi().setNo("P-1")).request(listener());
        TestServer.await(() -> result != null);
        RecordedRequest get = server.take();
        assertEquals("GET", get.getMethod());
        assertEquals("/query/part/list", get.getRequestUrl().encodedPath());
        assertEquals("P-1", get.getRequestUrl().queryParameter("no"));
        // A field that was never set is expected to be left out of the query rather than sent
        // empty.
        assertEquals(null, get.getRequestUrl().queryParameter("sn"));

        File photo = File.createTempFile("photo", ".jpg");
        // Three arbitrary bytes are enough, because only the part headers are checked, not the
        // file's content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        result = null;
        EasyHttp.post(activity).api(new UploadApi().setUuid("u-1").setFiles(Collections.singletonList(photo))).request(listener());
        TestServer.await(() -> result != null);
        RecordedRequest upload = server.take();
        // A list of files in the Api is expected to switch the body from urlencoded to multipart.
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"uuid\"") && body.contains("u-1"));
        // The file part takes its name from the Api field and its filename from the temp file.
        assertTrue(body.contains("name=\"files\"; filename=\"" + photo.getName() + "\""));
    }
}
