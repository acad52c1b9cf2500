/*
 * Static entry points that each return a fresh request wrapper bound to a lifecycle owner, ready
 * for a path and parameters.
 */
package com.renrivio.zhonghangcai.http;

import androidx.lifecycle.LifecycleOwner;

import com.renrivio.zhonghangcai.http.request.DownloadRequest;
import com.renrivio.zhonghangcai.http.request.GetRequest;
import com.renrivio.zhonghangcai.http.request.PostRequest;

/**
 * 简易网络请求入口：路径加参数的请求，交给 com.hjq.http 已配置的客户端、服务器与处理器
 */
public final class EasyHttp {

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        // Each call makes a new request, so settings are not shared between calls.
        return new PostRequest(lifecycleOwner);
    }

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }
}
