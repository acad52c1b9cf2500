/*
 * Turns each finished HTTP exchange into either the server's message text or an exception, and
 * converts common network failures into readable errors. A response with a success status has its
 * body parsed as JSON with a "msg" text and a "flag" boolean. When the flag is true the msg is
 * returned as the request's result; when it is false the msg becomes an HttpException. A
 * non-success status becomes a ResponseException. requestFail maps timeout, connection and
 * unknown-host errors to user messages and passes every other error through unchanged.
 */
package com.renrivio.zhonghangcai.http.model;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求统一的预处理
 */
public final class RequestHandler implements IRequestHandler {

    @Override
    public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Throwable {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                // string() reads the whole body, so it can be consumed only once here.
                JSONObject json = new JSONObject(body.string());
                String msg = json.getString("msg");
                boolean isSuccess = json.getBoolean("flag");
                if (isSuccess) {
                    // The result is always the msg String, whatever the type argument asks for, so
                    // callers need String listeners.
                    return msg;
                }
                throw new HttpException(msg);
            } catch (IOException | JSONException e) {
                // A read or parse failure is rethrown as a plain Exception that keeps only the
                // message text.
                throw new Exception(e.getMessage());
            }
        }
        throw new ResponseException("服务器响应异常，请稍后再试", response);
    }

    @Override
    public Throwable requestFail(HttpRequest<?> httpRequest, Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutException("服务器请求超时，请稍后再试", e);
        }

        if (e instanceof ConnectException) {
            return new Exception("服务器连接异常，请稍后再试");
        }

        if (e instanceof UnknownHostException) {
            return new Exception("请求失败，请检查网络设置");
        }

        return e;
    }
}
