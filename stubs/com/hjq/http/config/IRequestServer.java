package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's server description: the host that request paths are appended to.
 */
public interface IRequestServer {

    String getHost();
}
