/*
 * Parses any of the three weather answers into one shape: a status for errors and a results list
 * whose first entry holds now, suggestion or daily, depending on which was asked for. isSuccess
 * must be checked before the getters, which read the first result without checks. getWeatherIcon
 * maps the current weather code to a drawable.
 */
package com.garvorix.fishing.entity.weather;

import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.R;

import java.util.List;

/**
 * The weather service's answer to now.json, suggestion.json and daily.json:
 * {"results":[{"now":{...}|"suggestion":{...}|"daily":[...]}]}, or on error
 * {"status":"...","status_code":"..."}.
 */
public class WeatherResult {

    private String status;
    private List<Results> results;

    public boolean isSuccess() {
        // status is ignored; success means at least one result, so an error answer with no results
        // is a failure.
        return results != null && !results.isEmpty();
    }

    public void printErrorMsg() {
        PrintUtil.toastMakeText(status);
    }

    public String getStatus() {
        return status;
    }

    public NowBean getNow() {
        // Assumes isSuccess; with null or empty results this throws, and the value is null if the
        // answer had no now object.
        return results.get(0).now;
    }

    public WeatherSuggestion getSuggestion() {
        return results.get(0).suggestion;
    }

    public List<WeatherDaily> getDaily() {
        return results.get(0).daily;
    }

    /**
     * Icon for the current weather, by the service's weather code: 0-3 and 38 clear, 10-20 rain,
     * 21-25 and 37 snow, any other cloudy.
     */
    public int getWeatherIcon() {
        int code;
        try {
            code = Integer.parseInt(getNow().code);
        } catch (NumberFormatException e) {
            // An unparsable code, or a null one since parseInt throws NumberFormatException for
            // null too, becomes 99 and ends as cloudy.
            code = 99;
        }
        // Codes at or below 3 count as clear, negatives included; for example "13" gives rain, "4"
        // cloudy and "38" clear.
        if (code <= 3 || code == 38) {
            return R.drawable.weather_sunny;
        } else if (code >= 10 && code <= 20) {
            return R.drawable.weather_rain;
        } else if (code >= 21 && code <= 25 || code == 37) {
            return R.drawable.weather_snow;
        }
        return R.drawable.weather_cloudy;
    }

    private static class Results {
        private NowBean now;
        private WeatherSuggestion suggestion;
        private List<WeatherDaily> daily;
    }

    public static class NowBean {

        private String text;
        private String code;
        private String temperature;
        private String wind_direction;
        private String wind_scale;
        private String wind_speed;
        private String dew_point;
        private String pressure;

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public String getWind_scale() {
            return wind_scale;
        }

        public String getWind_speed() {
            return wind_speed;
        }

        public String getDew_point() {
            return dew_point;
        }

        public String getPressure() {
            return pressure;
        }
    }
}
