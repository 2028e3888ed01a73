package com.alranex.android.geek.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters; a parameter whose value is null is not sent.
 */
public class HttpParams {

    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}
