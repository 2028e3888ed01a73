package com.garvorix.getuipushlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务的宿主（交给 PushManager.initialize）
 */
public class GetuiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
