/*
 * Shared base for the request wrappers. api and addParams fill one ParamsApi. request() asks the
 * subclass for a fresh library request, attaches that ParamsApi, and passes the String result or
 * the failure on to OnHttpListener. The self-typed T lets chained calls keep the subclass type.
 */
package com.renrivio.zhonghangcai.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路径加参数的请求，由 com.hjq.http 发出
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    protected final LifecycleOwner mLifecycleOwner;
    /**
     * Shared by all calls on this wrapper, so parameters add up until the request is sent.
     */
    protected final ParamsApi mApi = new ParamsApi();

    HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(String path) {
        mApi.path = path;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, Object value) {
        // LinkedHashMap keeps insertion order; a repeated key replaces its value but keeps its
        // first position.
        mApi.params.put(key, value);
        return (T) this;
    }

    public void request(OnHttpListener<String> listener) {
        // createRequest() builds a new library request for each call, while the same ParamsApi is
        // attached every time.
        createRequest().api(mApi).request(new com.hjq.http.listener.OnHttpListener<String>() {

            @Override
            public void onHttpSuccess(String result) {
                listener.onSucceed(result);
            }

            @Override
            public void onHttpFail(Throwable e) {
                // A Throwable that is not an Exception is wrapped so onFail always gets an
                // Exception.
                listener.onFail(e instanceof Exception ? (Exception) e : new Exception(e));
            }
        });
    }

    protected abstract com.hjq.http.request.HttpRequest<?> createRequest();

    /**
     * 请求路径与参数（参数表逐项发出）
     */
    static final class ParamsApi implements IRequestApi {

        /**
         * The path is the request address, so it is marked not to be sent as a parameter.
         */
        @com.hjq.http.annotation.HttpIgnore
        String path;
        final Map<String, Object> params = new LinkedHashMap<>();

        @Override
        public String getApi() {
            return path;
        }
    }
}
