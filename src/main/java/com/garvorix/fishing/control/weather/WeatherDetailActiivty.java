/*
 * Shows the stored city's current weather, its fishing suggestion and a row per day of its
 * forecast. onCreate sets the title and today's date, then starts three requests to WeatherBo in a
 * row. Each request adds one to loading before it goes out and takes one away in its callback,
 * whether it succeeded or not, so the wait dialog closes only after the last reply. getDayofweek
 * turns a Date into a weekday label, both for the header date and for each forecast row.
 */
package com.garvorix.fishing.control.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.WeatherBo;
import com.garvorix.fishing.bo.WeatherCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.weather.WeatherDaily;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.garvorix.fishing.entity.weather.WeatherSuggestion;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherDetailActiivty extends BaseActivity {
	
	@FindViewById(id=R.id.weather_icon)
	private ImageView weatherIconIv;
	
	@FindViewById(id=R.id.search)
	private View searchIv;
	
	@FindViewById(id=R.id.score)
	private TextView scoreTv;
	@FindViewById(id=R.id.details)
	private TextView detailsTv;
	@FindViewById(id=R.id.wind_direction)
	private TextView windDirectionTv;
	@FindViewById(id=R.id.wind_speed)
	private TextView windSpeedTv;
	@FindViewById(id=R.id.wind_power)
	private TextView windPowerTv;
	@FindViewById(id=R.id.pressure)
	private TextView pressureTv;
	@FindViewById(id=R.id.temperature)
	private TextView temperatureTv;
	@FindViewById(id=R.id.weather)
	private TextView weatherTv;
	@FindViewById(id=R.id.title)
	private TextView titleTv;
	
	@FindViewById(id=R.id.water_temperature)
	private TextView waterTemperatureTv;
	
	@FindViewById(id=R.id.date)
	private TextView dateTv;
	
	@FindViewById(id=R.id.week_layout)
	private LinearLayout weekLayout;
	
	/**
	 * All three loaders share this one dialog: each calls show before its request, and the last
	 * callback to run (loading back at 0) dismisses it.
	 */
	private WaitDialog waitDialog;
	/**
	 * Counts requests still waiting for a reply; it goes up right before each request and down in
	 * each callback.
	 */
	private int loading;
	private String city;
	
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday's label comes first and Saturday's
	 * last.
	 */
	private String[] weeks = new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_weather);
		// The dialog is built before any loader runs, because each loader calls show on it
		// straight away.
		waitDialog = new WaitDialog(mActivity);
		// The city must be read before the three loaders start, since each one passes it to
		// WeatherBo.
		city = StringCache.get("CITY");
		titleTv.setText(city);
		String date = TimeUtil.parseString(new Date(), "MM月dd日");
		dateTv.setText(date + getDayofweek(new Date()));
		// The three requests are started one after another without waiting, so their callbacks can
		// come back in any order.
		initWeather();
		
		initLife();
		getlastDaily();
		
	}
	
	
	private void initWeather(){
		loading++;
		waitDialog.show();
		WeatherBo.getNowWeather(city, new WeatherCallBack() {
			
			@Override
			public void onSuccess(int what, WeatherResult result) {
				if(result.isSuccess()){
					WeatherResult.NowBean nowBean = result.getNow();
					weatherTv.setText(nowBean.getText());
					temperatureTv.setText(nowBean.getTemperature()+"℃");
					windDirectionTv.setText("风向"+nowBean.getWind_direction());
					windPowerTv.setText("风力"+nowBean.getWind_scale()+"级");
					windSpeedTv.setText("风速"+nowBean.getWind_speed()+"km/h");
					waterTemperatureTv.setText("水温"+nowBean.getDew_point());
					pressureTv.setText("气压"+ nowBean.getPressure()+"mb");
					weatherIconIv.setImageResource(result.getWeatherIcon());
				}else{
					// A failed reply only logs its error, but the count below still goes down so
					// the dialog can close.
					result.printErrorMsg();
				}
				if(--loading == 0){
					waitDialog.dismiss();
				}
			}
		});
	}
	
	private void initLife(){
		loading++;
		waitDialog.show();
		WeatherBo.getLifeSuggestion(city, new WeatherCallBack() {
			
			@Override
			public void onSuccess(int what, WeatherResult result) {
				if(result.isSuccess()){
					WeatherSuggestion suggestion = result.getSuggestion();
					WeatherSuggestion.Fishing fishing = suggestion.getFishing();
					// The score shown comes from the string cache under WEATHER_SCORE; only the
					// details text comes from this reply.
					scoreTv.setText(StringCache.get("WEATHER_SCORE"));
					detailsTv.setText(fishing.getDetails());
				}else{
					result.printErrorMsg();
				}
				if(--loading == 0){
					waitDialog.dismiss();
				}
			}
		});
	}
	
	private void getlastDaily(){
		loading++;
		waitDialog.show();
		WeatherBo.getLastWeather(city,new WeatherCallBack() {
			
			@Override
			public void onSuccess(int what, WeatherResult result) {
				if(result.isSuccess()){
					List<WeatherDaily> dailyList = result.getDaily();
					// Each daily entry inflates one row and appends it to weekLayout; rows already
					// there are not cleared first.
					for(int i = 0; i < dailyList.size();i++){
						WeatherDaily daily = dailyList.get(i);
						View view = mInflater.inflate(R.layout.item_weather_list, null);
						TextView weekTv = view.findViewById(R.id.week);
						TextView dayWeatherTv = view.findViewById(R.id.weather);
						TextView lowTemperatureTv = view.findViewById(R.id.low);
						TextView highTemperatureTv = view.findViewById(R.id.high);
						
						// The date text is parsed with TimeUtil.DEFAULT_DAY_FORMAT so the row can
						// show a weekday label.
						Date date = TimeUtil.parseDate(daily.getDate(), TimeUtil.DEFAULT_DAY_FORMAT);
						weekTv.setText( getDayofweek(date));
						dayWeatherTv.setText(daily.getText_day());
						lowTemperatureTv.setText(daily.getLow()+"℃");
						highTemperatureTv.setText(daily.getHigh()+"℃");
						
						weekLayout.addView(view);
					}
				}else{
					result.printErrorMsg();
				}
				if(--loading == 0){
					waitDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 获取星期
	 */
	private String getDayofweek(Date date){
		Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives 4 - 1 = 3 and
        // weeks[3].
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
	}
}
