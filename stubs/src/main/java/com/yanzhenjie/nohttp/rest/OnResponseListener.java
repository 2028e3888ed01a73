// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served: only what GeekHttp uses.
package com.yanzhenjie.nohttp.rest;

/**
 * Receives a request's outcome on the main thread: onSucceed for any HTTP answer, onFailed when
 * no answer could be read (no connection, timeout).
 */
public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
