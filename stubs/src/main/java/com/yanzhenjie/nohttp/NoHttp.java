// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served: only what GeekHttp uses.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * Entry point: creates request queues.
 */
public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
