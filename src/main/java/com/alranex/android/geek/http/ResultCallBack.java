package com.alranex.android.geek.http;

import com.alranex.android.geek.utils.PrintUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Callback that parses the server response into a Result; when the request fails to complete it
 * only shows a message and does not call onSuccess.
 */
public abstract class ResultCallBack implements OnResponseListener<String> {

    @Override
    public void onSucceed(int what, Response<String> response) {
        onSuccess(what, new Result(response.get()));
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        PrintUtil.log("GeekHttp", String.valueOf(response.getException()));
        PrintUtil.toastMakeText("网络连接失败");
    }

    public abstract void onSuccess(int what, Result result);
}
