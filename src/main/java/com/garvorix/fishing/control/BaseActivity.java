/*
 * Base activity that hooks two analytics SDKs into the lifecycle, with setup in onCreate and
 * paired resume and pause calls for duration tracking, so each subclass gets this by calling the
 * super methods.
 */
package com.garvorix.fishing.control;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.mobstat.StatService;
import com.alranex.android.geek.GeekFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends GeekFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setScenarioType(mActivity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onResume() {
        // The super call runs first and then both SDKs hear that the activity is visible; onPause
        // mirrors this, so each resume is closed by a pause.
        super.onResume();
        MobclickAgent.onResume(mActivity);       //统计时长
        StatService.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);        //统计时长
        StatService.onPause(mActivity);
    }

}
