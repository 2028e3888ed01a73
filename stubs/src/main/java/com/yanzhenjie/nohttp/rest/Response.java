// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served: only what GeekHttp uses.
package com.yanzhenjie.nohttp.rest;

/**
 * Outcome of a request: the body read, or the exception that stopped it.
 */
public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
