package com.hjq.http.exception;

/**
 * Stand-in for EasyHttp's exception for a response body that cannot be read.
 */
public final class DataException extends HttpException {

    public DataException(String message) {
        super(message);
    }
}
