// Stand-in for Baidu mobile statistics (com.baidu.mobstat), which is not served: only what the app calls. It records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
