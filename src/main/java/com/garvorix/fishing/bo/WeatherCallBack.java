package com.garvorix.fishing.bo;

import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Weather request callback. The weather service's answer is not in Result's format, so it is
 * parsed straight into a WeatherResult; an unparsable answer yields one with an error status.
 */
public abstract class WeatherCallBack implements OnResponseListener<String> {

    @Override
    public void onSucceed(int what, Response<String> response) {
        WeatherResult result = null;
        try {
            result = JSONUtil.getObj(response.get(), WeatherResult.class);
        } catch (RuntimeException e) {
            PrintUtil.log("WeatherBo", "无法解析：" + response.get());
        }
        if (result == null) {
            result = JSONUtil.getObj("{\"status\":\"天气数据异常\"}", WeatherResult.class);
        }
        onSuccess(what, result);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        PrintUtil.log("WeatherBo", String.valueOf(response.getException()));
        PrintUtil.toastMakeText("网络连接失败");
    }

    public abstract void onSuccess(int what, WeatherResult result);
}
