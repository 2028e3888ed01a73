package com.alranex.android.geek;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，保存全局 Context 供各静态工具类使用
 */
public class GeekApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
