// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served: only what GeekHttp uses.
package com.yanzhenjie.nohttp;

/**
 * HTTP method of a request.
 */
public enum RequestMethod {
    GET, POST
}
