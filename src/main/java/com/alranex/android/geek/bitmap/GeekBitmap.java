package com.alranex.android.geek.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载（Glide）
 */
public class GeekBitmap {

    /**
     * @param path 网络地址、"file://" 开头的本地路径等 Glide 能加载的对象
     */
    public static void display(Context context, ImageView imageView, Object path) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * 加载为圆形图片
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
