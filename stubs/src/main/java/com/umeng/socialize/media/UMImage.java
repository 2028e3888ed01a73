// Stand-in for Umeng share (com.umeng.socialize), which is not served: only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A share's thumbnail, from a resource or a URL. The hand-over carries text only, so it keeps
 * neither.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
