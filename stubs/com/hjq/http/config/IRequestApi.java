package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's request description: the path, appended to the server's host. The
 * object's instance fields are the request's parameters.
 */
public interface IRequestApi {

    String getApi();
}
