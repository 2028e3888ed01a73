/*
 * Each method fills a fresh HttpParams with the secret key, the caller's location and "zh-Hans" as
 * the language. It then hands the parameters to GeekHttp's get with the caller's listener. Results
 * arrive only through that listener, since the methods return nothing.
 */
package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.GeekHttp;
import com.alranex.android.geek.http.HttpParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * Calls the public Seniverse v3 weather API directly (the "weather.url" system property, read once),
 * not the app's HOST. The requests carry no app session parameters.
 */
public class WeatherBo {

	/**
	 * 接口调用公共参数
	 */
	//调用域名apiv3
	private static final String WEATHER_URL = System.getProperty("weather.url", "https://api.seniverse.com/v3");
	//用户ID
	private static final String  TIANQI_API_USER_ID = "YOUR_USER_ID";
	//私钥
	private static final String  TIANQI_API_SECRET_KEY ="YOUR_SECRET_KEY";

	/**
	 * 天气api server 地址
	 */
	//由经纬度或地址(如北京市海淀区)获取当前实时天气。
	private static final String NOW_WEATHER = WEATHER_URL + "/weather/now.json";
	//由经纬度或地址(如北京市海淀区)获取未来某日逐日天气预报。
	private static final String WEATHER_DAILY = WEATHER_URL + "/weather/daily.json";
	//由经纬度或地址(如北京市海淀区)获取洗车、穿衣 等生活指数建议
	private static final String SUGGESTION = WEATHER_URL + "/life/suggestion.json";

	/**
	 * The city string goes into "location" exactly as given, with no checks or reformatting.
	 * Whatever form the weather service accepts there reaches it unchanged.
	 */
	public static void getNowWeather(String city, OnResponseListener listener) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("key", TIANQI_API_SECRET_KEY);
		httpParams.put("location", city);
		httpParams.put("language", "zh-Hans");
		GeekHttp.getHttp().get(0, NOW_WEATHER, httpParams, listener);
	}

	/**
	 * This sends the same three parameters as getNowWeather; only the endpoint differs. A change
	 * to the key or the language has to be made in every method to keep them in step.
	 */
	public static void getLifeSuggestion(String city, OnResponseListener listener) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("key", TIANQI_API_SECRET_KEY);
		httpParams.put("location", city);
		httpParams.put("language", "zh-Hans");
		GeekHttp.getHttp().get(0, SUGGESTION, httpParams, listener);
	}

	/**
	 * The values "1" and "5" are fixed strings, so callers cannot choose the forecast window.
	 * Changing the range means editing these two values.
	 */
	public static void getLastWeather(String city, OnResponseListener listener) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("key", TIANQI_API_SECRET_KEY);
		httpParams.put("location", city);
		httpParams.put("language", "zh-Hans");
		httpParams.put("start", "1");
		httpParams.put("days","5");
		GeekHttp.getHttp().get(0, WEATHER_DAILY, httpParams, listener);
	}

}
