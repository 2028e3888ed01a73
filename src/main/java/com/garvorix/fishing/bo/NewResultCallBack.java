package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;

/**
 * Request callback: the server's answer is parsed into a Result and handed to onResultSuccess.
 */
public abstract class NewResultCallBack extends ResultCallBack {

    @Override
    public void onSuccess(int what, Result result) {
        onResultSuccess(what, result);
    }

    public abstract void onResultSuccess(int what, Result result);
}
