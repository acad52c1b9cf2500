package com.hjq.http.exception;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's exception for a response with an unexpected status.
 */
public final class ResponseException extends HttpException {

    /**
     * The response is dropped here, unlike EasyHttp, which keeps it for getResponse().
     */
    public ResponseException(String message, Response response) {
        super(message);
    }
}
