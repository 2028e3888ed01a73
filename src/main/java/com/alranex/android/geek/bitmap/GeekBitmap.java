package com.alranex.android.geek.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Picture loading (Glide).
 */
public class GeekBitmap {

    /**
     * @param path a web address, a local path starting with "file://", or anything else Glide can
     *             load
     */
    public static void display(Context context, ImageView imageView, Object path) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads the picture as a circle.
     */
    public static void displayCirclePicture(Context context, final ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
