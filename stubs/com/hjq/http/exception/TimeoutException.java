package com.hjq.http.exception;

/**
 * Stand-in for EasyHttp's exception for a request that timed out.
 */
public final class TimeoutException extends HttpException {

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
