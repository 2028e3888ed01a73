// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served: only what GeekHttp uses.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on worker threads and delivers each outcome to its
 * listener on the main thread.
 */
public class RequestQueue {

    /**
     * Runs each request on one of the pool's daemon threads and posts the outcome to the main
     * thread. Any HTTP status goes to onSucceed, with the error stream's text as the body from 400
     * up. onFailed is called only when an exception stops the request. GET parameters are appended
     * to the query and POST parameters are sent as a form body, both UTF-8 encoded.
     */
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadSize) {
        executor = Executors.newFixedThreadPool(threadSize, r -> {
            Thread thread = new Thread(r, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void add(final int what, final StringRequest request, final OnResponseListener<String> listener) {
        executor.execute(() -> {
            String body = null;
            Exception exception = null;
            try {
                body = execute(request);
            } catch (Exception e) {
                exception = e;
            }
            final Response<String> response = new Response<>(body, exception);
            final boolean succeed = exception == null;
            handler.post(() -> {
                if (succeed) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
            });
        });
    }

    private static String execute(StringRequest request) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String url = request.url;
        boolean post = request.method == RequestMethod.POST;
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(request.method.name());
            if (post) {
                byte[] bytes = query.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
