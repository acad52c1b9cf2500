package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpMethod;

/**
 * Stand-in for EasyHttp's POST request: the parameters go out as a form, multipart where one is a
 * file or a list of files.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, HttpMethod.POST);
    }
}
