/*
 * Parses a server response string into success, errorMsg and data, then offers typed views of data
 * through JSONUtil. The constructor catches parse failures instead of throwing: malformed JSON
 * leaves success false and sets a generic error message. Callers can therefore check isSuccess and
 * call printErrorMsg without further guards.
 */
package com.alranex.android.geek.http;

import android.text.TextUtils;

import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Server response: {"success": true|false, "errorMsg": "...", "data": ...}
 */
public class Result {

    private boolean success;
    private String errorMsg;
    private String data;

    Result(String response) {
        try {
            JsonObject object = JsonParser.parseString(response).getAsJsonObject();
            JsonElement success = object.get("success");
            // A missing success field counts as failure.
            this.success = success != null && success.getAsBoolean();
            JsonElement errorMsg = object.get("errorMsg");
            this.errorMsg = errorMsg == null || errorMsg.isJsonNull() ? null : errorMsg.getAsString();
            JsonElement data = object.get("data");
            if (data != null && !data.isJsonNull()) {
                // A primitive keeps its plain text (the JSON string "abc" becomes abc, without
                // quotes), while objects and arrays are kept as JSON text for getObj and
                // getListObj to parse later.
                this.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
        } catch (RuntimeException e) {
            PrintUtil.log("Result", "无法解析：" + response);
            this.errorMsg = "服务器数据异常";
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The raw data: a string as it is, an object or array as its JSON.
     */
    public String getData() {
        return data;
    }

    public <T> T getObj(Class<T> clazz) {
        return JSONUtil.getObj(data, clazz);
    }

    /**
     * Returns an empty list when there is no data.
     */
    public <T> List<T> getListObj(Class<T> clazz) {
        List<T> list = JSONUtil.getListObj(data, clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Shows the error message.
     */
    public void printErrorMsg() {
        // Nothing is shown when errorMsg is null or empty, for example a successful response
        // without a message.
        if (!TextUtils.isEmpty(errorMsg)) {
            PrintUtil.toastMakeText(errorMsg);
        }
    }
}
