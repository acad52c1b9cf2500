/*
 * Sends the shared path and parameters as a POST through the library's post request.
 */
package com.renrivio.zhonghangcai.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;

public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected com.hjq.http.request.HttpRequest<?> createRequest() {
        return EasyHttp.post(mLifecycleOwner);
    }
}
