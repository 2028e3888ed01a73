/*
 * Configures the sharing SDK keys, starts the push service and the RongIM client when the
 * application process starts, then connects the cached user to RongIM. onCreate runs RongIM.init
 * before connectRong. connectRong reads UserCache, uses getCurProcessName to make sure it is in
 * the main process, and only then connects. On success it publishes the user's nickname and avatar
 * as the current RongIM identity.
 */
package com.garvorix.fishing;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import com.igexin.sdk.PushManager;
import com.alranex.android.geek.GeekApplication;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.User;
import com.garvorix.getuipushlib.GetuiService;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class BaseApplication extends GeekApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

		// 新浪微博认证时回调地址
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
		// Turns off the sharing SDK's debug mode.
		Config.DEBUG = false;
		// 个推
		PushManager.getInstance().initialize(getApplicationContext(), GetuiService.class);
		// Registers PushIntentService to receive push events once initialize has started the push
		// service.
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);

		// Initialized before connectRong so the client exists when connect is called.
		RongIM.init(this);

		connectRong();
	}

	/**
	 * 获取当前进程名
	 *
	 * @param context
	 * @return 进程名
	 */
	private String getCurProcessName(Context context) {

		// Matches this process's pid against the running-process list. It returns null when no
		// entry matches, and then the main-process check in connectRong fails.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	/**
	 * 融云相关操作
	 */
	public void connectRong(){

		// Without a cached user nothing connects. The same user object later supplies the nickname
		// and avatar in onSuccess.
		final User user = UserCache.getUser();
		if(user != null){
			// Application.onCreate runs in every process of the app, so comparing the package name
			// with the process name limits the connection to the main process.
			if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
				// The token itself is masked in the log.
				PrintUtil.log("token:***");
				/**
				 * IMKit SDK调用第二步,建立与服务器的连接
				 */
				RongIM.connect(UserCache.getUser().getRongyunId(), new RongIMClient.ConnectCallback() {

					/**
					 * Token 错误，在线上环境下主要是因为 Token 已经过期，您需要向 App Server 重新请求一个新的 Token
					 */
					@Override
					public void onTokenIncorrect() {
						PrintUtil.log("连接融云onTokenIncorrect");
					}

					/**
					 * 连接融云成功
					 * @param userid 当前 token 对应的用户 id
					 */
					@Override
					public void onSuccess(String userid) {
						PrintUtil.log("连接融云成功");

						// 设置当前用户信息
						if(RongIM.getInstance() != null){
							// A missing avatar becomes an empty string, so Uri.parse always
							// receives a non-null value.
							String head = user.getAvatarUrl() == null ? "" : user.getAvatarUrl();
							RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, user.getNickName(), Uri.parse(head)));
						}

						// 消息体内携带用户信息
						RongIM.getInstance().setMessageAttachedUserInfo(true);
					}

					/**
					 * 连接融云失败
					 * @param errorCode 错误码
					 */
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						PrintUtil.log("连接融云onError");
					}
				});
			}
		}
	}

}
