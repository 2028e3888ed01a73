// Stand-in for the Aliyun VOD player view (com.aliyun.vodplayerview), which is not served: only what the app calls.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * A player that renders no video: it takes the source, reports it prepared on the main thread and
 * tracks the play state, which it shows as a line of text.
 */
public class AliyunVodPlayerView extends FrameLayout {

    private final TextView stateTv;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private AliyunVidSts source;
    private boolean prepared, playing, stopped;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateTv = new TextView(context);
        stateTv.setTextColor(Color.WHITE);
        addView(stateTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitleBarCanShow(boolean canShow) {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVidSts(final AliyunVidSts vidSts) {
        source = vidSts;
        prepared = playing = false;
        show("加载中");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (source == vidSts) {
                    prepared = true;
                    show("已就绪");
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                }
            }
        });
    }

    public void start() {
        if (prepared) {
            playing = true;
            show(stopped ? "已暂停" : "播放中");
        }
    }

    /** Playback goes on where onStop paused it. */
    public void onResume() {
        stopped = false;
        if (playing) {
            show("播放中");
        }
    }

    public void onStop() {
        stopped = true;
        if (playing) {
            show("已暂停");
        }
    }

    public void onDestroy() {
        source = null;
        prepared = playing = false;
        show("");
    }

    private void show(String state) {
        stateTv.setText(source == null ? state : state + " " + source.getVid());
    }
}
