/*
 * A JUnit rule that points EasyHttp at a local MockWebServer for one test. before() starts the
 * server and rebuilds the global EasyConfig. Its OkHttp client rewrites every request to the mock
 * server's host and port over plain http, keeping path and query. It also picks the server and
 * handler classes that match whichever Application Robolectric started. Tests queue replies with
 * answer, read what was sent with take, and use await to pump the main looper while callbacks
 * cross threads; after() shuts the server down.
 */
package com.renrivio.zhonghangcai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.hjq.http.EasyConfig;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the server's answers from a MockWebServer on this machine: installs EasyConfig again with
 * the running Application's own RequestServer and RequestHandler and a client that sends every
 * request there.
 */
public final class TestServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        // FileProvider caches its roots statically, i.e. the data directory of an earlier test.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Clearing the cache first makes FileProvider compute its roots against this test's
        // directories.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        HttpUrl target = server.url("/");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build())
                        .build()))
                .build();
        // The into() call at the end of the chain installs this config as the one
        // EasyConfig.getInstance returns.
        EasyConfig config = EasyConfig.with(client);
        // MyApplication is paired with the net package's server and handler, and any other
        // Application with the http package's pair, so replies are parsed by the handler the code
        // under test expects.
        if (app instanceof MyApplication) {
            config.setServer(new com.renrivio.zhonghangcai.net.RequestServer())
                    .setHandler(new com.renrivio.zhonghangcai.net.RequestHandler());
        } else {
            config.setServer(new com.renrivio.zhonghangcai.http.server.RequestServer())
                    .setHandler(new com.renrivio.zhonghangcai.http.model.RequestHandler());
        }
        // Every request then carries this device id as "uid"; HttpRequestTest checks that it
        // appears in the form body.
        config.addParam("uid", SystemUtil.getDeviceId(app)).into();
    }

    @Override
    protected void after() {
        try {
            // An error while shutting down is swallowed, so it cannot replace the outcome of the
            // test itself.
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Queues a 200 answer with this body. */
    public TestServer answer(String body) {
        // A MockResponse has status 200 unless it is set otherwise. Answers are served in queue
        // order, one per request, and a second answer call chains through the returned this.
        server.enqueue(new MockResponse().setBody(body));
        return this;
    }

    /** The next request the app sent, waiting up to five seconds. */
    public RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // takeRequest returns null when it times out; this turns that into a failure that says no
        // request arrived.
        if (request == null) {
            throw new AssertionError("no request reached the server");
        }
        return request;
    }

    /** Runs the main looper until the condition holds (callbacks arrive from other threads). */
    public static void await(BooleanSupplier condition) {
        // Polls for up to five seconds with 10 ms pauses. Each pass idles the main looper before
        // checking, so callbacks that HTTP threads posted to it have run.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
