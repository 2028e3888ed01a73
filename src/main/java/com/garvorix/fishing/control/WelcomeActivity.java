/*
 * Splash screen that starts analytics and asks for location and storage permissions on creation.
 * Once they are granted, it waits 1.5 seconds and then opens the guide on first launch or the main
 * screen after that. A denial shows a dialog that leads to system settings. Coming back from
 * settings lands in onActivityResult under the same request code, which asks again, and cancelling
 * the dialog closes the activity.
 */
package com.garvorix.fishing.control;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.mobstat.StatService;
import com.alranex.android.geek.cache.BooleanCache;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 欢迎
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Key in BooleanCache; when it is missing it reads as false, which next() treats as a first
     * launch.
     */
    private final String IS_FIRST = "IS_FIRST";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_welcome);
        StatService.start(mActivity);
        // Request code 121 is shared with the settings dialog and onActivityResult so the retry
        // can be matched to this request.
        AndPermission.with(mActivity).requestCode(121)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(listener).rationale(rationaleListener).start();
    }

    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // The delayed post keeps the splash on screen for 1500 ms before next() navigates away
            // and finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            }, 1500);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            String message = "关闭权限，应用将无法使用，建议您去设置中开启相应权限";
            // The positive button opens system settings under request code 121, and the negative
            // button finishes the activity, which ends the flow here.
            AndPermission.defaultSettingDialog(mActivity, 121).setTitle("").setMessage(message)
                    .setPositiveButton("好，去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 121: {
                // This retry attaches no rationale listener, unlike the first request; another
                // denial reaches onFailed again and reopens the settings dialog.
                AndPermission.with(mActivity).requestCode(121)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener).start();
            }
            break;
        }
    }

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Instead of explaining the request, this resumes it, so the system asks again.
            rationale.resume();
        }
    };

    private void next() {
        // The flag is written before navigating, so the guide appears only on the first launch
        // that gets this far and later launches go straight to the main screen.
        if (!BooleanCache.get(IS_FIRST, false)) {
            BooleanCache.put(IS_FIRST, true);
            startActivity(new Intent(mActivity, GuideActivity.class));
        } else {
            startActivity(new Intent(mActivity, MainActivity.class));
        }
        // Finishing in both branches takes the splash off the back stack.
        finish();
    }

}
