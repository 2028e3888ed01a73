package com.garvorix.getuipushlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Host service for Getui push (passed to PushManager.initialize).
 */
public class GetuiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
