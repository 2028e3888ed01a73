package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;

/**
 * 接口请求回调，服务器应答解析为 Result 后交给 onResultSuccess
 */
public abstract class NewResultCallBack extends ResultCallBack {

    @Override
    public void onSuccess(int what, Result result) {
        onResultSuccess(what, result);
    }

    public abstract void onResultSuccess(int what, Result result);
}
