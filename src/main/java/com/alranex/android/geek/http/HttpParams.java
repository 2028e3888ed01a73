package com.alranex.android.geek.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，值为 null 的参数不发送
 */
public class HttpParams {

    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}
