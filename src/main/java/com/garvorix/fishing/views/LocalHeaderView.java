/*
 * Builds the header shown above the fishing-pond list. It inflates a layout, injects its widgets,
 * shows the current city's weather and a fishing score, and offers three drop-down pickers for
 * range, sort and kind filter. The city is read from StringCache under "CITY", and initCityWeather
 * reloads the two weather requests only when that value has changed. Picker choices update the
 * header labels and, when the view was built from a FishingPondFragment, are also forwarded to
 * that fragment's condition, sort and filter methods. The computed score is written back to
 * StringCache under "WEATHER_SCORE".
 */
package com.garvorix.fishing.views;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.WeatherBo;
import com.garvorix.fishing.bo.WeatherCallBack;
import com.garvorix.fishing.control.local.FishingPondFragment;
import com.garvorix.fishing.control.weather.WeatherDetailActiivty;
import com.garvorix.fishing.entity.AreaEntity;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.garvorix.fishing.entity.weather.WeatherSuggestion;
import com.garvorix.fishing.popup.FishingFilterKindPopupWindow;
import com.garvorix.fishing.popup.FishingPopupWindow;
import com.garvorix.fishing.popup.FishingSortPopupWindow;

import java.util.List;
import java.util.Random;

public class LocalHeaderView extends LinearLayout {

    /**
     * Hosting activity, used for the inflater, the dialog, the popups and for starting the weather
     * detail screen.
     */
    private GeekActivity mActivity;

    private LayoutInflater mInflater;

    /**
     * Shared by initWeather and initLife: each shows it before its request and dismisses it in its
     * callback.
     */
    private WaitDialog waitDialog;

    /**
     * Last city loaded. It starts null, so the first initCityWeather call that finds a cached city
     * always loads.
     */
    private String city;

    private FishingFilterKindPopupWindow fishingFilterKindPopupWindow;

    private FishingSortPopupWindow fishingSortPopupWindow;

    private FishingPopupWindow fishingPopupWindow;

    /**
     * Set only by the fragment constructor. With the other constructors it stays null, and picker
     * choices then only change the labels.
     */
    private FishingPondFragment fragment;

    @FindViewById(id = R.id.city)
    private TextView cityTv;

    @FindViewById(id = R.id.weather)
    private TextView weatherTv;

    @FindViewById(id = R.id.temperature)
    private TextView temperatureTv;

    @FindViewById(id = R.id.weather_icon)
    private ImageView weatherIconIv;

    @FindViewById(id = R.id.score)
    private TextView scoreTv;

    @FindViewById(id = R.id.details)
    private TextView detailsTv;

    @FindViewById(id = R.id.range_layout)
    private View rangeLayout;

    @FindViewById(id = R.id.range)
    private TextView rangeTv;

    @FindViewById(id = R.id.sort_layout)
    private View sortLayout;

    @FindViewById(id = R.id.sort)
    private TextView sortTv;

    @FindViewById(id = R.id.filter_layout)
    private View filterLayout;

    @FindViewById(id = R.id.filter)
    private TextView filterTv;

    @FindViewById(id = R.id.weather_layout)
    private View weatherLayout;

    public LocalHeaderView(GeekActivity mActivity) {
        super(mActivity);
        initView(mActivity);
    }

    public LocalHeaderView(GeekActivity mActivity, @Nullable AttributeSet attrs) {
        super(mActivity, attrs);
        initView(mActivity);
    }

    public LocalHeaderView(GeekActivity mActivity, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mActivity, attrs, defStyleAttr);
        initView(mActivity);
    }

    /**
     * Takes the activity from the fragment and keeps the fragment, so the picker callbacks can
     * drive its list.
     */
    public LocalHeaderView(FishingPondFragment fragment) {
        super(fragment.mActivity);
        this.fragment = fragment;
        initView(fragment.mActivity);
    }

    /**
     * The listener fields are field initializers, so they already exist when they are handed to
     * the popups here, before any constructor body code runs.
     */
    private void initView(final GeekActivity mActivity) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        View view = mInflater.inflate(R.layout.view_header_local, this);
        // Fills every @FindViewById field from the inflated view. The click listeners and
        // initCityWeather below use those fields, so this must come first.
        InjectedView.init(this, view);

        waitDialog = new WaitDialog(mActivity);

        fishingFilterKindPopupWindow = new FishingFilterKindPopupWindow(mActivity);
        fishingFilterKindPopupWindow.setFilterSelectListener(filterSelectListener);

        fishingSortPopupWindow = new FishingSortPopupWindow(mActivity);
        fishingSortPopupWindow.setSortSelectListener(sortSelectListener);

        fishingPopupWindow = new FishingPopupWindow(mActivity);
        fishingPopupWindow.setConfirmListener(confirmListener);

        // Each of these layouts opens its own popup, anchored below the tapped layout.
        rangeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fishingPopupWindow.showAsDropDown(rangeLayout);
            }
        });

        sortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fishingSortPopupWindow.showAsDropDown(sortLayout);
            }
        });

        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fishingFilterKindPopupWindow.showAsDropDown(filterLayout);
            }
        });

        weatherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WeatherDetailActiivty.class);
                mActivity.startActivity(intent);
            }
        });

        // Loads the city and its weather once, at construction.
        initCityWeather();
    }

    /**
     * Public, so callers can refresh after the cached city changes. If the value equals city,
     * neither request is sent and the labels keep their current text.
     */
    public void initCityWeather() {
        String newCity = StringCache.get("CITY");
        if(!newCity.equals(city)) {
            city = newCity;
            cityTv.setText(city);
            // Both requests are started back to back, and each one shows and dismisses the same
            // dialog.
            initWeather();
            initLife();
        }
    }

    /**
     * Only forwards the area list to the range popup.
     */
    public void setAreaData(List<AreaEntity> areaEntityList) {
        fishingPopupWindow.setAreaData(areaEntityList);
    }

    /**
     * Fetches the current weather for city and fills the weather text, temperature and icon. On an
     * error result it calls printErrorMsg and leaves the old values in place.
     */
    private void initWeather() {
        waitDialog.show();
        WeatherBo.getNowWeather(city, new WeatherCallBack() {
            @Override
            public void onSuccess(int what, WeatherResult result) {
                if(result.isSuccess()) {
                    WeatherResult.NowBean nowBean = result.getNow();
                    weatherTv.setText(nowBean.getText());
                    // Appends the Celsius sign to the raw value; for example, 18 becomes "18℃".
                    temperatureTv.setText(nowBean.getTemperature() + "℃");
                    weatherIconIv.setImageResource(result.getWeatherIcon());
                } else {
                    result.printErrorMsg();
                }
                // Dismissed on success and error results alike.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Brief values in order of rising score. Index 0 maps to a base of 40, and each following
     * index adds 10, up to 80 for index 4.
     */
    private String[] weatherBrief = new String[] {"不宜", "不适宜", "较不适宜", "较适宜", "适宜"};

    /**
     * Fetches the life suggestion for city and shows only its fishing part, as a score and a
     * detail text.
     */
    private void initLife() {
        waitDialog.show();
        WeatherBo.getLifeSuggestion(city, new WeatherCallBack() {
            @Override
            public void onSuccess(int what, WeatherResult result) {
                if(result.isSuccess()) {
                    WeatherSuggestion suggestion = result.getSuggestion();
                    WeatherSuggestion.Fishing fishing = suggestion.getFishing();
                    scoreTv.setText(getWeatherScore(fishing.getBrief()));
                    detailsTv.setText(fishing.getDetails());
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    // Maps the fishing brief to a base score plus a random 0-9 offset and caches it
    private String getWeatherScore(String brief) {
        // Stays empty when brief is non-empty but matches none of the weatherBrief entries, so an
        // empty string is then shown and cached.
        String weatherScore = "";
        if(TextUtils.isEmpty(brief)) {
            // An empty or null brief gets a fixed 50 with no random part. None of the checks below
            // can match it, so this value survives.
            weatherScore = "50分";
        }
        // nextInt(10) yields 0 to 9, so each score lies in a ten-point band. For example, a brief
        // equal to weatherBrief[2] with a roll of 7 gives 60 + 7 = 67, shown as "67分".
        int score = new Random().nextInt(10);
        // The five entries differ, so at most one of these checks matches and only one base is
        // added.
        if(weatherBrief[0].equals(brief)) {
            score += 40;
            weatherScore = score + "分";
        }

        if(weatherBrief[1].equals(brief)) {
            score += 50;
            weatherScore = score + "分";
        }

        if(weatherBrief[2].equals(brief)) {
            score += 60;
            weatherScore = score + "分";
        }

        if(weatherBrief[3].equals(brief)) {
            score += 70;
            weatherScore = score + "分";
        }

        if(weatherBrief[4].equals(brief)) {
            score += 80;
            weatherScore = score + "分";
        }
        // Cached on every call, including when the result is empty.
        StringCache.put("WEATHER_SCORE", weatherScore);
        return weatherScore;
    }

    /**
     * Shows the picked label, then passes the filter key to the fragment when there is one.
     */
    private FishingFilterKindPopupWindow.FilterSelectListener filterSelectListener = new FishingFilterKindPopupWindow.FilterSelectListener() {
        @Override
        public void select(String filter, String content) {
            filterTv.setText(content);
            if(fragment != null) {
                fragment.filter(filter);
            }
        }
    };

    /**
     * Forwards distance, city and area to the fragment first, then shows the summary text in the
     * range label.
     */
    private FishingPopupWindow.ConfirmListener confirmListener = new FishingPopupWindow.ConfirmListener() {
        @Override
        public void condition(String distance, String cityName, String areaName, String content) {
            if(fragment != null) {
                fragment.condition(distance, cityName, areaName, content);
            }
            rangeTv.setText(content);
        }
    };

    /**
     * Follows the same pattern as the filter listener: the sort key goes to the fragment and the
     * label to the header.
     */
    private FishingSortPopupWindow.SortSelectListener sortSelectListener = new FishingSortPopupWindow.SortSelectListener() {
        @Override
        public void select(String sort, String content) {
            if(fragment != null) {
                fragment.sort(sort);
            }
            sortTv.setText(content);
        }
    };
}
