/*
 * Settings screen with three actions: logging out after a confirmation dialog, opening the about
 * page in WebViewActivity, and clearing the app cache, whose total size is shown when the screen
 * opens. Cache clearing and logout both show the wait dialog first and dismiss it once their work
 * or response is done.
 */
package com.garvorix.fishing.control.user.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.DataClearManager;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;

import io.rong.imkit.RongIM;

/**
 * 设置.
 */
public class SetActivity extends BaseActivity {
	@FindViewById(id = R.id.logout)
	private View logoutTv;
	@FindViewById(id = R.id.about)
	private View aboutTv;
	@FindViewById(id = R.id.cache)
	private TextView cacheTv;
	private WaitDialog waitDialog;
	/**
	 * Created on the thread running onCreate, so the runnables posted to it run on the main
	 * thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		waitDialog = new WaitDialog(mActivity);
		
		logoutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setTitle("是否退出账号？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		aboutTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,WebViewActivity.class);
				intent.putExtra("TITLE","关于我们");
				intent.putExtra("URL", URL.WEBURL_ABOUT_US);
				startActivity(intent);
			}
		});
		
		// If the size cannot be read, the exception is printed and the label keeps the text from
		// the layout.
		try {
			String cacheSize =  DataClearManager.getTotalCacheSize(mActivity);
			cacheTv.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		cacheTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waitDialog.show();
				
				// The clear runs 1500 ms later on the main thread, so the wait dialog stays up at
				// least that long; the label is then set to 0K rather than measured again.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						DataClearManager.clearAllCache(mActivity);
						cacheTv.setText("0K");
						waitDialog.dismiss();
					}
				}, 1500);
			}
		});
	}
	
	private void logout(){
		waitDialog.show();
		UserBo.logout(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				// Only after a successful server logout does this log out of and disconnect the
				// RongIM instance, clear the cached user, open LoginActivity and finish this
				// screen, in that order; on failure the error is printed and the screen stays
				// open.
				if(result.isSuccess()){
					RongIM.getInstance().logout();
					RongIM.getInstance().disconnect();
					UserCache.clean();
					startActivity(new Intent(mActivity, LoginActivity.class));
					finish();
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}
}
