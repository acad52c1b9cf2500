/*
 * Gets a session id for the signed-in user from the SSO endpoint, reusing a copy cached in MMKV
 * while it is younger than 7,000,000 ms, and also runs any given OkHttp request on the client that
 * EasyConfig holds. Both paths are asynchronous: network work runs on OkHttp's threads, and every
 * result, a cache hit included, is posted to the main thread through one Handler, so a callback
 * never runs inside the calling method.
 */
package com.renrivio.zhonghangcai.http;

import android.os.Handler;
import android.os.Looper;

import com.hjq.http.EasyConfig;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.util.MmkvUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class BsSessionManager {

    /**
     * Called on the main thread; onFailure receives the exception message, which can be null.
     */
    public interface RequestCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    private static final BsSessionManager instance = new BsSessionManager();

    /**
     * Suffixed with the current user's bsId, so each user keeps a separate cached entry.
     */
    private static final String CACHE_KEY = "bs_session_id";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BsSessionManager() {

    }

    public static BsSessionManager getInstance() {
        return instance;
    }

    public void getSessionId(String bsId, RequestCallback callback) {
        // cache format: "<timestamp>,<sessionId>", kept per signed-in user
        String cacheKey = CACHE_KEY + UserManager.getInstance().getBsId();
        // Anything that doesn't split into exactly two parts, such as a session id containing a
        // comma, counts as no cache and is fetched again.
        String[] cache = MmkvUtil.getString(cacheKey).split(",");

        // 7,000,000 ms is 7,000 s, or 1 h 56 min 40 s: an entry stored at time T is reused up to T
        // + 6,999,999 ms and fetched again from T + 7,000,000 on.
        if (cache.length == 2 && (System.currentTimeMillis() - Long.parseLong(cache[0])) < 7000000) {
            mainHandler.post(() -> callback.onSuccess(cache[1]));
            return;
        }

        // The uid sent is the bsId argument, while the cache key above comes from UserManager.
        Request request = new Request.Builder()
                .url("https://api.example:81/business/sso/bs?uid=" + bsId)
                .build();
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body once it has been read.
                try (ResponseBody body = response.body()) {
                    JSONObject data = new JSONObject(body.string());
                    // A missing or non-boolean flag, a false flag, a null body or unparsable JSON
                    // all land in the catch below and reach onFailure.
                    if (data.getBoolean("flag")) {
                        String sessionId = data.getString("msg");
                        // Only a successful reply rewrites the cache, so a failed fetch leaves the
                        // older entry in place.
                        MmkvUtil.setString(cacheKey, System.currentTimeMillis() + "," + sessionId);
                        mainHandler.post(() -> callback.onSuccess(sessionId));
                    } else {
                        throw new Exception("响应格式异常");
                    }
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                }
            }
        });
    }

    /**
     * Hands back the raw body text for any response whose body can be read, whatever its HTTP
     * status; only transport errors and read failures go to onFailure.
     */
    public void request(Request request, RequestCallback callback) {
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String data = body.string();
                    mainHandler.post(() -> callback.onSuccess(data));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                }
            }
        });
    }
}
