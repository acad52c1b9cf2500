/*
 * Sends the shared path and parameters as a GET through the library's get request.
 */
package com.renrivio.zhonghangcai.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;

public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected com.hjq.http.request.HttpRequest<?> createRequest() {
        return EasyHttp.get(mLifecycleOwner);
    }
}
