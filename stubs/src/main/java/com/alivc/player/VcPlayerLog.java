// Stand-in for the Aliyun player's log (com.alivc.player), which is not served: only what the app calls.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
