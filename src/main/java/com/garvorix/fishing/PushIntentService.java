package com.garvorix.fishing;

import android.content.Context;

import com.alranex.android.geek.cache.StringCache;
import com.igexin.sdk.GTIntentService;

/**
 * 个推消息服务：保存推送的 clientId，注册和登录时随请求发给服务器
 */
public class PushIntentService extends GTIntentService {

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		StringCache.put("CLIENTID", clientid);
	}
}
