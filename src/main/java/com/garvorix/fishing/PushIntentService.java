package com.garvorix.fishing;

import android.content.Context;

import com.alranex.android.geek.cache.StringCache;
import com.igexin.sdk.GTIntentService;

/**
 * Getui message service: keeps the push clientId, sent to the server with the register and login
 * requests.
 */
public class PushIntentService extends GTIntentService {

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		StringCache.put("CLIENTID", clientid);
	}
}
