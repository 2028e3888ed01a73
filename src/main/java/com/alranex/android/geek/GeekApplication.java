package com.alranex.android.geek;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the global Context for the static utility classes.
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
