/*
 * Adapts the banner's ImageLoader contract by handing each slot's context, target view and image
 * path to GeekBitmap.display.
 */
package com.youth.banner;

import android.content.Context;
import android.widget.ImageView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GeekBitmap.display(context, imageView, path);
    }
}
