package com.garvorix.fishing.entity.weather;

/**
 * One day of the forecast (an item of daily in daily.json).
 */
public class WeatherDaily {

    private String date;
    private String text_day;
    private String low;
    private String high;

    public String getDate() {
        return date;
    }

    public String getText_day() {
        return text_day;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
