/*
 * Shows one video: plays it in an Aliyun player and fills the text views with its details.
 * onCreate starts two independent requests. getToken fetches temporary access credentials and
 * hands the player an AliyunVidSts built from them plus the video id from the intent. initData
 * fetches the entity by the "ID" extra and fills the views. Both requests share one wait dialog,
 * counted by loading, so the dialog closes only after both have answered. Once the player reports
 * it is prepared, onPrepared starts playback. Lifecycle callbacks are forwarded to the player, and
 * orientation changes switch between an embedded portrait layout and a full-screen landscape one.
 */
package com.garvorix.fishing.control.find;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FindBo;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.AliyunVideoToken;
import com.garvorix.fishing.entity.VideoEntity;

public class VideoDetailActivity extends BaseActivity implements IAliyunVodPlayer.OnPreparedListener {

    @FindViewById(id = R.id.video_view)
    private AliyunVodPlayerView mAliyunVodPlayerView;

    @FindViewById(id = R.id.type)
    private TextView typeTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.date)
    private TextView dateTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.date_center)
    private TextView dateCenterTv;
    @FindViewById(id = R.id.scroll_view)
    private ScrollView scrollView;

    @FindViewById(id = R.id.title_layout)
    private View titleLayout;
    @FindViewById(id = R.id.date_layout)
    private View dateLayout;

    private WaitDialog waitDialog;
    /** Requests still pending; the shared wait dialog is dismissed when the last one answers. */
    private int loading;

    /**
     * Detail id taken from the "ID" intent extra in onCreate and sent to FindBo.getVideoDetail.
     */
    private String id;
    private VideoEntity entity;
    private AliyunVideoToken aliyunVideoToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);

        id = getIntent().getStringExtra("ID");

        waitDialog = new WaitDialog(mActivity);

        // The listener is registered before getToken starts, so it is already in place when the
        // token callback assigns the player its source.
        mAliyunVodPlayerView.setOnPreparedListener(this);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        getToken();

        initData();
    }

    private void getToken() {
        // The counter is raised before the request goes out, so the dialog cannot be dismissed
        // early by the other request's answer.
        loading++;
        waitDialog.show();
        MainBo.getVideoToken(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {
                    aliyunVideoToken = result.getObj(AliyunVideoToken.class);
                    AliyunVidSts vidSts = new AliyunVidSts();
                    // The video id is read from the intent again here rather than stored;
                    // VideoActivity supplies it under this key.
                    vidSts.setVid(getIntent().getStringExtra("ALIYUN_VIDEO_ID"));
                    vidSts.setAcId(aliyunVideoToken.getAccesskeyid());
                    vidSts.setAkSceret(aliyunVideoToken.getAccesskeysecret());
                    vidSts.setSecurityToken(aliyunVideoToken.getToken());
                    mAliyunVodPlayerView.setVidSts(vidSts);
                } else {
                    result.printErrorMsg();
                }
                // The counter is decremented on both success and failure. For example, with both
                // requests pending, loading is 2: the first answer drops it to 1 and the dialog
                // stays open, and the second drops it to 0 and dismisses it.
                if (--loading == 0) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        loading++;
        waitDialog.show();
        FindBo.getVideoDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {
                    entity = result.getObj(VideoEntity.class);
                    typeTv.setText(entity.getTypeStr());
                    dateTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    dateCenterTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    titleTv.setText(entity.getName());
                    contentTv.setText(entity.getContent());
                } else {
                    result.printErrorMsg();
                }
                if (--loading == 0) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onPrepared() {
        // Playback starts automatically as soon as the player has prepared the source set in
        // getToken.
        mAliyunVodPlayerView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout for the current orientation is reapplied each time the screen returns to the
        // foreground, not only when onConfigurationChanged fires.
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕方向变化时，重新调整播放器布局
        updatePlayerViewMode();
    }


    /**
     * Adjusts the screen to the current orientation. In portrait it clears full screen, shows the
     * title and date rows, gives the player a height of Window.toPx(190) at full width with 14
     * margins, and lets the ScrollView scroll. In landscape it hides those rows, sizes the player
     * to Window.getHeight by Window.getWith with no margins, and blocks scrolling. Any other
     * orientation value changes nothing.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //设置view的布局，宽高
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                titleLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                aliVcVideoViewLayoutParams.height = Window.toPx(190);
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.leftMargin = Window.toPx(14);
                aliVcVideoViewLayoutParams.topMargin = Window.toPx(14);
                setScrollView(true);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //设置view的布局，宽高
                if (!isStrangePhone()) {
                    // Full-screen window flags and immersive system UI are applied only on devices
                    // not matched by isStrangePhone; the remaining landscape changes apply to
                    // every device.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }

                titleLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);

                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                aliVcVideoViewLayoutParams.height = Window.getHeight();
                aliVcVideoViewLayoutParams.width = Window.getWith();
                aliVcVideoViewLayoutParams.leftMargin = 0;
                aliVcVideoViewLayoutParams.topMargin = 0;
                setScrollView(false);
            }
        }
    }

    /**
     * 是否为横屏时不设置全屏标志的特殊机型
     */
    private boolean isStrangePhone() {
        // Because && binds tighter than ||, the Meitu manufacturer check applies only to device
        // "V4". Every other listed name matches on Build.DEVICE alone, ignoring case.
        boolean strangePhone = Build.DEVICE.equalsIgnoreCase("mx5")
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes")
                || Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu");
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

    /**
     * Replaces the touch listener on each call. When isScroll is false, onTouch returns true and
     * consumes every touch, so the ScrollView cannot scroll under the full-screen player. When it
     * is true, touches pass through to the ScrollView's normal handling.
     */
    private void setScrollView(final boolean isScroll) {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isScroll;
            }
        });
    }

}
