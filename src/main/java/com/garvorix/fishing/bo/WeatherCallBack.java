package com.garvorix.fishing.bo;

import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 天气接口回调。天气服务的应答不是 Result 的格式，直接解析为 WeatherResult；
 * 无法解析时交出一个带错误状态的 WeatherResult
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
