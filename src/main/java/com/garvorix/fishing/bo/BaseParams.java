/*
 * Adds accessToken to every request parameter set built from it, but only when the user cache does
 * not report a guest.
 */
package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.HttpParams;
import com.garvorix.fishing.cache.UserCache;

/**
 * 接口请求基础参数类
 *
 */
public class BaseParams extends HttpParams {

    public BaseParams() {
        // 已登录时附带 accessToken
        if (!UserCache.isGuest()) {
            put("accessToken", UserCache.getUser().getAccessToken());
        }
    }


}
