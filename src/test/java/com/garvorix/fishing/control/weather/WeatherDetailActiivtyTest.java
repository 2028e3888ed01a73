/*
 * Opens the weather detail screen by clicking the weather layout in the header that LocalTab gives
 * for FishingPondFragment, and takes the WeatherDetailActiivty that AppRun.follow returns for
 * tab.main. It then checks that screen's city, today's date, the current conditions, the score and
 * the advice, and the five forecast rows.
 */
package com.garvorix.fishing.control.weather;

import android.view.View;
import android.view.ViewGroup;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.local.FishingPondFragment;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActiivtyTest {

    @Test
    public void weatherOfTheCityNowAdviceAndFiveDays() {
        LocalTab tab = new LocalTab();
        View header = tab.view(FishingPondFragment.class);
        header.findViewById(R.id.weather_layout).performClick();
        WeatherDetailActiivty weather = AppRun.follow(tab.main);
        View root = weather.getWindow().getDecorView();
        assertEquals("杭州市", text(root, R.id.title));
        // The expected date is formatted when the test runs. The pattern with Locale.CHINA gives
        // the month and day with 月 and 日, then the Chinese weekday name.
        assertEquals(new SimpleDateFormat("MM月dd日EEEE", java.util.Locale.CHINA).format(new Date()), text(root, R.id.date));
        assertEquals(Arrays.asList("多云", "22℃", "风向东南", "风力2级", "风速8.0km/h", "水温15", "气压1012mb"),
                Arrays.asList(text(root, R.id.weather), text(root, R.id.temperature), text(root, R.id.wind_direction),
                        text(root, R.id.wind_power), text(root, R.id.wind_speed), text(root, R.id.water_temperature), text(root, R.id.pressure)));
        // The score is compared with the header's own score rather than a fixed value, so the two
        // screens must show the same text.
        assertEquals(text(header, R.id.score), text(root, R.id.score));
        assertEquals("天气较好，但风力偏大，可选择背风处垂钓。", text(root, R.id.details));

        ViewGroup week = weather.findViewById(R.id.week_layout);
        List<String> days = new ArrayList<>();
        // Each child of week_layout is one day row. Its week, weather, low and high texts are
        // joined with single spaces.
        for (int i = 0; i < week.getChildCount(); i++) {
            View day = week.getChildAt(i);
            days.add(text(day, R.id.week) + " " + text(day, R.id.weather) + " " + text(day, R.id.low) + " " + text(day, R.id.high));
        }
        SimpleDateFormat name = new SimpleDateFormat("EEEE", java.util.Locale.CHINA);
        String[] seen = {"小雨 15℃ 20℃", "阴 14℃ 21℃", "晴 15℃ 26℃", "晴 17℃ 27℃", "多云 18℃ 25℃"};
        List<String> expected = new ArrayList<>();
        // With k from 1 to 5, the rows start tomorrow, not today. Row k is the weekday name k ×
        // 86400000 ms from now followed by seen[k-1], so the first row pairs tomorrow's name with
        // 小雨 15℃ 20℃.
        for (int k = 1; k <= 5; k++) {
            expected.add(name.format(new Date(System.currentTimeMillis() + k * 86400000L)) + " " + seen[k - 1]);
        }
        // List equality compares the rows in order, so the screen must show exactly these five
        // rows in this order.
        assertEquals(expected, days);
    }
}
