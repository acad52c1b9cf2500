package com.hjq.http.listener;

/**
 * Stand-in for EasyHttp's request listener, with both API generations the app uses:
 * onSucceed/onFail and onHttpSuccess/onHttpFail. The dispatcher calls the newer ones, which by
 * default hand on to the older ones. Called on the main thread.
 */
public interface OnHttpListener<T> {

    default void onSucceed(T result) {}

    default void onFail(Exception e) {}

    default void onHttpSuccess(T result) {
        onSucceed(result);
    }

    default void onHttpFail(Throwable e) {
        onFail(e instanceof Exception ? (Exception) e : new Exception(e));
    }
}
