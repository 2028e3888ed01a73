/*
 * Single shared HTTP client over one NoHttp request queue. getHttp creates the instance lazily.
 * post and get both go through request, which copies each HttpParams entry into a StringRequest
 * and queues it under the caller's what code, so one listener can tell responses apart.
 */
package com.alranex.android.geek.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

/**
 * Network requests (NoHttp); results are called back on the main thread.
 */
public class GeekHttp {

    private static GeekHttp http;

    private RequestQueue requestQueue = NoHttp.newRequestQueue();

    /**
     * Synchronized so that two threads calling it at once cannot create two instances and two
     * queues.
     */
    public static synchronized GeekHttp getHttp() {
        if (http == null) {
            http = new GeekHttp();
        }
        return http;
    }

    public void post(int what, String url, OnResponseListener listener) {
        post(what, url, new HttpParams(), listener);
    }

    public void post(int what, String url, HttpParams params, OnResponseListener listener) {
        request(what, url, RequestMethod.POST, params, listener);
    }

    public void get(int what, String url, HttpParams params, OnResponseListener listener) {
        request(what, url, RequestMethod.GET, params, listener);
    }

    @SuppressWarnings("unchecked")
    private void request(int what, String url, RequestMethod method, HttpParams params, OnResponseListener listener) {
        StringRequest request = new StringRequest(url, method);
        // Reads the package-private map directly; the parameters are sent in the order they were
        // added, and HttpParams.put has already dropped null values.
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            request.add(entry.getKey(), entry.getValue());
        }
        requestQueue.add(what, request, listener);
    }
}
