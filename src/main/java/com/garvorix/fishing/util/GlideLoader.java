/*
 * Loads banner pages that are either pictures or videos, choosing by whether the path string
 * starts with "http". createImageView makes the page view with the same test that displayImage
 * uses, so the cast in displayImage matches. An http path gets an ImageView filled through
 * GeekBitmap, and any other path gets an AliyunVodPlayerView that uses the string as a video ID.
 */
package com.garvorix.fishing.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.oss.VideoOss;
import com.youth.banner.loader.ImageLoaderInterface;

public class GlideLoader implements ImageLoaderInterface<View> {
    private String viewPath;

    @Override
    public void displayImage(Context context, Object path, View view) {

        // Every path must be a String, and the value is also kept in viewPath.
        viewPath = (String)path;
        // 如果不是http开头，则为视频ID
        if (!viewPath.startsWith("http")){
            //播放器视频地址设置
            AliyunVodPlayerView mAliyunVodPlayerView = ((AliyunVodPlayerView)view);
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            AliyunVidSts vidSts = new AliyunVidSts();
            vidSts.setVid((String)path);
            // The access key, secret and token are read from VideoOss at display time.
            vidSts.setAcId(VideoOss.getOss().getAccesskeyid());
            vidSts.setAkSceret(VideoOss.getOss().getAccesskeysecret());
            vidSts.setSecurityToken(VideoOss.getOss().getToken());
            mAliyunVodPlayerView.setVidSts(vidSts);
        }else {
            //加载图片
            ImageView imageView = (ImageView)view;
            GeekBitmap.display(context, imageView, path);
        }
    }

    @Override
    public View createImageView(Context context, Object path) {
        View view;
        if (!((String)path).startsWith("http")){
            view = new AliyunVodPlayerView(context);
        }else {
            view = new ImageView(context);
        }
        return view;
    }
}
