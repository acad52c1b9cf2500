package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's response handler. It declares both API generations the app uses: the
 * older requestSucceed/requestFail and the newer requestSuccess/requestFail. The dispatcher calls
 * the newer ones, which by default hand on to the older ones.
 */
public interface IRequestHandler {

    default Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        return response.body() != null ? response.body().string() : "";
    }

    default Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        return e;
    }

    default Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Throwable {
        return requestSucceed(httpRequest.getLifecycleOwner(), httpRequest.getRequestApi(), response, type);
    }

    default Throwable requestFail(HttpRequest<?> httpRequest, Throwable e) {
        return requestFail(httpRequest.getLifecycleOwner(), httpRequest.getRequestApi(),
                e instanceof Exception ? (Exception) e : new Exception(e));
    }
}
