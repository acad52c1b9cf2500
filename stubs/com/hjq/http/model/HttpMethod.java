package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's request methods.
 */
public enum HttpMethod {
    GET, POST
}
