package com.garvorix.fishing.bo;

import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 天气接口回调。天气服务不使用 Result 的格式，应答为 {"results":[{...}]}，出错时为
 * {"status":"...","status_code":"..."}；取 results[0]（出错时取整个应答）解析为 WeatherResult
 */
public abstract class WeatherCallBack implements OnResponseListener<String> {

    @Override
    public void onSucceed(int what, Response<String> response) {
        String json;
        try {
            JsonObject object = JsonParser.parseString(response.get()).getAsJsonObject();
            JsonElement results = object.get("results");
            json = results != null && results.isJsonArray() && results.getAsJsonArray().size() > 0
                    ? results.getAsJsonArray().get(0).toString() : object.toString();
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "天气数据异常");
            json = error.toString();
        }
        onSuccess(what, JSONUtil.getObj(json, WeatherResult.class));
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        PrintUtil.log("WeatherBo", String.valueOf(response.getException()));
        PrintUtil.toastMakeText("网络连接失败");
    }

    public abstract void onSuccess(int what, WeatherResult result);
}
