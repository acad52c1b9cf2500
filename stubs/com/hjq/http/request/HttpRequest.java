package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's request: sends the api object to the configured server on OkHttp.
 * URL = host (the api object itself where it is an IRequestServer, else EasyConfig's server) +
 * getApi(). Parameters = the api object's instance fields that are not null, not static and not
 * {@link HttpIgnore} (a Map field gives its entries), plus EasyConfig's global parameters. The handler turns the response into
 * the result off the main thread; the listener is called on the main thread, unless the lifecycle
 * has been destroyed by then.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final Executor EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private final HttpMethod mMethod;
    private IRequestApi mRequestApi;

    HttpRequest(LifecycleOwner lifecycleOwner, HttpMethod method) {
        mLifecycleOwner = lifecycleOwner;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public T api(String api) {
        return api(new PathApi(api));
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        IRequestHandler handler = EasyConfig.getInstance().getHandler();
        EXECUTOR.execute(() -> {
            Object result = null;
            Throwable error = null;
            try (Response response = execute(mMethod)) {
                result = handler.requestSuccess(this, response, resultType(listener));
            } catch (Throwable e) {
                error = handler.requestFail(this, e);
            }
            Object finalResult = result;
            Throwable finalError = error;
            post(() -> {
                if (finalError != null) {
                    callback.onHttpFail(finalError);
                } else {
                    callback.onHttpSuccess(finalResult);
                }
            });
        });
    }

    /**
     * Runs the request, retrying a timed-out one as often as EasyConfig allows.
     */
    Response execute(HttpMethod method) throws IOException {
        EasyConfig config = EasyConfig.getInstance();
        Request request = createRequest(config, method);
        for (int retry = 0; ; retry++) {
            try {
                return config.getClient().newCall(request).execute();
            } catch (SocketTimeoutException e) {
                if (retry >= config.getRetryCount()) {
                    throw e;
                }
            }
        }
    }

    void post(Runnable runnable) {
        MAIN_HANDLER.post(() -> {
            // Unlike EasyHttp, which cancels the call once the lifecycle is destroyed, this stub
            // lets the request run to its end and only drops the callback here.
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    /**
     * Unlike EasyHttp, which also adds EasyConfig's global headers and header-annotated fields,
     * this stub builds every request with no headers at all.
     */
    @SuppressWarnings("unchecked")
    private Request createRequest(EasyConfig config, HttpMethod method) {
        IRequestServer server = mRequestApi instanceof IRequestServer ? (IRequestServer) mRequestApi : config.getServer();
        String url = server.getHost() + mRequestApi.getApi();
        Map<String, Object> params = new LinkedHashMap<>(config.getParams());
        for (Class<?> clazz = mRequestApi.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(mRequestApi);
                    if (value instanceof Map) {
                        params.putAll((Map<String, ?>) value);
                    } else if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (method == HttpMethod.GET) {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        return new Request.Builder().url(url).post(createBody(params)).build();
    }

    private static RequestBody createBody(Map<String, Object> params) {
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File || value instanceof List && ((List<?>) value).stream().anyMatch(item -> item instanceof File);
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            List<?> values = entry.getValue() instanceof List ? (List<?>) entry.getValue() : java.util.Collections.singletonList(entry.getValue());
            for (Object value : values) {
                if (value instanceof File) {
                    File file = (File) value;
                    body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return body.build();
    }

    private static Type resultType(Object listener) {
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    /**
     * A request given only as a path.
     */
    private static final class PathApi implements IRequestApi {

        @HttpIgnore
        private final String mApi;

        PathApi(String api) {
            mApi = api;
        }

        @Override
        public String getApi() {
            return mApi;
        }
    }
}
