/*
 * Shows one post's detail: title, date range, a status label computed against today, and a body
 * built from text, picture and video parts. onCreate takes the post id from the intent's ID extra,
 * and initData fetches the post; only on success does initContent fill contentLayout. A single
 * player view receives each video part, and the activity's lifecycle callbacks are forwarded to
 * it. updatePlayerViewMode resizes the player for portrait or landscape on every resume and on
 * configuration changes the activity handles itself.
 */
package com.garvorix.fishing.control.local;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.VideoOss;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.entity.PublishPostEntity;

import java.util.Date;
import java.util.List;

/**
 * 钓事详情页面
 */
public class FishingNewsActivity extends BaseActivity {

    @FindViewById(id = R.id.content_layout) private LinearLayout contentLayout;
    @FindViewById(id = R.id.title) private TextView titleTv;
    @FindViewById(id = R.id.date) private TextView dateTv;
    @FindViewById(id = R.id.expired) private TextView expiredTv;
    @FindViewById(id = R.id.video_view) private AliyunVodPlayerView mAliyunVodPlayerView;

    private WaitDialog waitDialog;

    /**
     * Post id read from the ID extra in onCreate.
     */
    private String id;
    /**
     * Post from the last successful fetch; initContent reads its parts.
     */
    private PostEntity entity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_fishing);
        id = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);
        initData();
    }

    private void initData() {
        // The dialog is dismissed whether the request succeeds or fails.
        waitDialog.show();
        FishingBo.getFishMsgDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    entity = result.getObj(PostEntity.class);
                    titleTv.setText(entity.getTitle());
                    // The header shows the raw begin and end strings; the same strings are then
                    // parsed with the default day pattern for the status.
                    dateTv.setText(entity.getBeginDate() + "至" + entity.getEndDate());
                    String beginDateStr = entity.getBeginDate();
                    String endDateStr   = entity.getEndDate();
                    Date beginDate= TimeUtil.parseDate(beginDateStr, TimeUtil.DEFAULT_DAY_FORMAT);
                    Date endDate  = TimeUtil.parseDate(endDateStr, TimeUtil.DEFAULT_DAY_FORMAT);
                    // Example: with begin and end both set to today, date equals both, so neither
                    // before test passes and the label reads in progress.
                    Date date = TimeUtil.parseDate(TimeUtil.parseString(new Date(), TimeUtil.DEFAULT_DAY_FORMAT), TimeUtil.DEFAULT_DAY_FORMAT);
                    // Today is taken at day precision too, so before the begin date the post is not
                    // started and after the end date it is ended. Anything else, including the
                    // whole end day, counts as in progress.
                    if(date.before(beginDate)){
                        expiredTv.setText("未开始");
                    }else if(endDate.before(date)){
                        expiredTv.setText("已结束");
                    }else{
                        expiredTv.setText("进行中");
                    }
                    // Runs only after entity is assigned above, since initContent reads its part
                    // list.
                    initContent();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initContent(){
        List<PublishPostEntity> entityList = entity.getPublishPostEntityList();
        // Each text or picture part is inserted into contentLayout at index i, its position in the
        // part list.
        for(int i= 0; i < entityList.size(); i++){
            PublishPostEntity postEntity = entityList.get(i);
            if(postEntity.isText()){
                TextView textView = (TextView) mInflater.inflate(R.layout.item_post_text, null);
                textView.setText(postEntity.getContent());
                contentLayout.addView(textView, i);
            }else if(postEntity.isPicture()){
                ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_post_imageview, null);
                GeekBitmap.display(mActivity, imageView, postEntity.getContent());
                contentLayout.addView(imageView, i);
            }else{
                mAliyunVodPlayerView.setVisibility(View.VISIBLE);
                mAliyunVodPlayerView.setTitleBarCanShow(false);
                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(postEntity.getContent());
                vidSts.setAcId(VideoOss.getOss().getAccesskeyid());
                vidSts.setAkSceret(VideoOss.getOss().getAccesskeysecret());
                vidSts.setSecurityToken(VideoOss.getOss().getToken());
//            通过vid和凭证信息进行播放
                mAliyunVodPlayerView.setVidSts(vidSts);
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reapplies the orientation layout before the player's own resume.
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop and destroy are passed to the player after the activity's own handling.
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
        // Reached only for changes the activity handles without being recreated; the player is
        // resized in place.
        updatePlayerViewMode();
    }
    /**
     * 根据屏幕方向调整播放器高度与全屏状态
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            // Only portrait and landscape are handled; any other value leaves the window and
            // player as they are.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                // Portrait drops fullscreen and sets a fixed height of 190 converted by
                // Window.toPx.
                aliVcVideoViewLayoutParams.height = Window.toPx(190.0F);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // On devices matched by isStrangePhone the fullscreen flag and immersive system UI
                // are skipped, but the player still takes the height from Window.getHeight.
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = Window.getHeight();
            }
        }
    }

    /**
     * 是否是奇怪的手机
     */
    private boolean isStrangePhone() {
        // Compares Build.DEVICE case-insensitively with a fixed list; the V4 entry also needs the
        // manufacturer to match.
        boolean strangePhone = Build.DEVICE.equalsIgnoreCase("mx5")
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes")
                || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER
                .equalsIgnoreCase("Meitu"));
        // Logs the device and the result on each call, which happens on each landscape update.
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE
                + " , " + "isStrange = " + strangePhone);
        return strangePhone;
    }
}
