/*
 * Result of a request: onSucceed gets the body, onFail gets the error.
 */
package com.renrivio.zhonghangcai.http.listener;

/**
 * 请求回调（主线程）
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
