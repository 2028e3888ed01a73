/*
 * Tests the city picker as the main screen launches it. The setUp taps the location view on
 * MainActivity and keeps the resulting intent, so each test can start the picker from it and,
 * where needed, deliver the picker's result back to main. The picker reports a choice by finishing
 * with RESULT_OK and the city name under the "CITY" extra, and reports a cancel with
 * RESULT_CANCELED. The tests cover the hot-city grid, the side letter bar with the list, the
 * search box, and cancel.
 */
package com.garvorix.fishing.control.city;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.cache.StringCache;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.HomeRun;
import com.garvorix.fishing.control.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    private MainActivity main;
    private Intent request;

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
        main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.location);
        // The intent that main sent is reused as is, so the picker gets whatever extras main put
        // on it, and receiveResult can match the result to main's pending request.
        request = shadowOf(main).getNextStartedActivity();
    }

    private SelectCityActivity picker() {
        return (SelectCityActivity) AppRun.start(request);
    }

    /**
     * Shared check for every choosing path: the picker must have finished with RESULT_OK, and the
     * chosen name is read from its result intent.
     */
    private String chosen(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("CITY");
    }

    @Test
    public void hotCityBecomesTheHomeCityWithItsWeather() {
        SelectCityActivity picker = picker();
        // Both the recent entry and the current location show the city the app starts in.
        assertEquals("杭州市", text(picker, R.id.recent));
        assertEquals("杭州市", text(picker, R.id.location));
        HomeRun.text(picker.findViewById(R.id.city_layout), "上海").performClick();
        // Hands the picker's result to main by hand, because Robolectric does not pass results
        // between these activities on its own.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.settle();
        assertEquals("上海", text(main, R.id.location));
        assertEquals("晴", text(main, R.id.weather));
        // The choice is also kept in StringCache under "CITY", so it outlasts the screens.
        assertEquals("上海", StringCache.get("CITY"));
    }

    @Test
    public void letterBarJumpsToTheLetterAndListRowIsChosen() {
        SelectCityActivity picker = picker();
        View bar = picker.findViewById(R.id.sideLetterBar);
        // Touches the bar at its horizontal centre and at 2.5/26 of its height, which is the
        // middle of the third of 26 equal slots.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 2.5f / 26, 0));
        ListView list = picker.findViewById(R.id.listview);
        // Measuring and laying out the list at its current size makes it rebuild its children
        // after the jump, so getFirstVisiblePosition and getChildAt reflect the new scroll
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(2, list.getFirstVisiblePosition());
        View row = list.getChildAt(0);
        assertEquals("长春", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.name).performClick();
        assertEquals("长春", chosen(picker));
    }

    @Test
    public void searchMatchesNamePrefixOrPinyinPrefix() {
        SelectCityActivity picker = picker();
        EditText content = picker.findViewById(R.id.content);
        ViewGroup results = picker.findViewById(R.id.search_city_layout);
        // A name prefix: only one city starts with this character, so there is exactly one result
        // row.
        content.setText("成");
        assertEquals(1, results.getChildCount());
        assertEquals("成都", ((TextView) results.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
        // Emptying the box hides the results panel instead of listing every city.
        content.setText("");
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.search_scrollview).getVisibility());
        // A pinyin prefix, in the mixed case shown, also matches exactly one city and shows the
        // panel again.
        content.setText("BeiJ");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.search_scrollview).getVisibility());
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        assertEquals("北京", chosen(picker));
    }

    @Test
    public void cancelReturnsNoCity() {
        SelectCityActivity picker = picker();
        AppRun.click(picker, R.id.cancel);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
