package com.garvorix.fishing.control.city;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Test
    public void letterBarShowsTheFirstCityOfTheLetterAtTheTop() {
        AppRun.server();
        AppRun.grantPermissions();
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.location);
        SelectCityActivity select = AppRun.follow(main);
        View bar = select.findViewById(R.id.sideLetterBar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 2.5f / 26, 0));
        AppRun.settle();
        ListView list = select.findViewById(R.id.listview);
        View top = list.getChildAt(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.letter).getVisibility());
        assertEquals("C", ((TextView) top.findViewById(R.id.letter)).getText().toString());
    }
}
