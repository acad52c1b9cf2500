/*
 * Turns raw HTTP replies into results or errors for the request library. requestSucceed reads the
 * whole body as text and parses it as a JSON object. It returns that object, or throws with the
 * server's msg when flag is the string false. requestFail maps three common network exceptions to
 * short messages and passes all others through unchanged.
 */
package com.renrivio.zhonghangcai.net;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 网络请求结果处理
 */
public class RequestHandler implements IRequestHandler {

    //    请求一般成功
    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        String body;
        ResponseBody responseBody = response.body();
        try {
            // A missing body becomes an empty string. A read failure is rethrown as DataException
            // carrying the IOException message.
            body = responseBody != null ? responseBody.string() : "";
        } catch (IOException e) {
            throw new DataException(e.getMessage());
        }
//        把取出的json字符串转为json对象
        try {
            JSONObject json_obj = JSON.parseObject(body);
//            先判断状态
            String flag = json_obj.getString("flag");
            // Only the exact string "false" counts as failure; any other flag value, or no flag,
            // returns the parsed object.
            if ("false".equals(flag)) {
                throw new HttpException(json_obj.getString("msg"));
            } else {
                return json_obj;
            }
        } catch (JSONException e) {
            // The caller sees a plain Exception with the parser's message.
            throw new Exception(e.getMessage());
        }
    }

    //    请求一般失败
    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // Each check returns at once, so the first matching type decides the message.
        if (e instanceof ConnectException)
            return new Exception("连接错误");
        if (e instanceof SocketTimeoutException)
            return new Exception("连接超时");
        if (e instanceof UnknownHostException)
            return new Exception("网络错误");
        return e;
    }
}
