/*
 * Checks daily sign-in: the screen's month label, the sign button becoming disabled with its done
 * text, the signed-day counters, and the server refusing a second sign-in on the same day. Whether
 * today is marked is read from pixels, so the class runs with native graphics and a fixed screen
 * size. todayMarked draws the calendar view into a bitmap and samples the cell for today's date.
 */
package com.garvorix.fishing.control.user.center;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Daily sign-in from 我的, with the month calendar marking the signed days (drawn, so looked at). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInActivityTest {

    /** Whether today's cell is drawn on the primary-coloured circle (top bar hidden: 7 rows). */
    private static boolean todayMarked(SignInActivity sign) {
        // The calendar is drawn offscreen, which needs native graphics mode to produce real
        // pixels.
        View calendar = sign.findViewById(R.id.calendar_view);
        Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        Calendar day = Calendar.getInstance();
        int date = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Gives today's cell index on a grid that starts on Sunday. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4) and today is the 10th, the index is 4 - 1 + 10 - 1 = 12, which is column
        // 5 and week row 1.
        int index = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + date - 1;
        float w = calendar.getWidth() / 7f;
        float h = calendar.getHeight() / 7f;
        // Samples the column centre and the centre of grid row week + 1, since the first row holds
        // the weekday header. The point is raised by 30% of the smaller cell side so it falls on
        // the circle and not on the day number.
        int color = bitmap.getPixel((int) (w * (index % 7 + 0.5f)), (int) (h * (index / 7 + 1.5f) - Math.min(w, h) * 0.3f));
        return color == ContextCompat.getColor(sign, R.color.colorPrimary);
    }

    @Test
    public void signInMarksTodayOnTheMonthCalendar() {
        AppRun.register("13930000141");
        SignInActivity sign = AppRun.open(AppRun.mine(), R.id.sign);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(sign, R.id.date));
        assertTrue(sign.findViewById(R.id.sign).isEnabled());
        assertFalse(todayMarked(sign));

        AppRun.click(sign, R.id.sign);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sign.findViewById(R.id.sign).isEnabled());
        assertEquals("今天已签到", text(sign, R.id.sign));
        assertTrue(todayMarked(sign));

        AppRun.click(sign, R.id.left);
        now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(sign, R.id.date));
    }

    @Test
    public void aDayAlreadySignedCannotBeSignedAgain() {
        AppRun.register("13930000142");
        // Signing in before the screen opens makes it load an already-signed day instead of
        // reacting to a tap.
        assertTrue(AppRun.call(UserBo::sign).isSuccess());
        SignInActivity sign = AppRun.open(AppRun.mine(), R.id.sign);
        assertFalse(sign.findViewById(R.id.sign).isEnabled());
        assertEquals("今天已签到", text(sign, R.id.sign));
        assertEquals("1", text(sign, R.id.sign_count));
        // One sign-in gives a count of 1 and 10 points, so the point label reflects a single day's
        // award.
        assertEquals("10", text(sign, R.id.sign_point));
        assertTrue(todayMarked(sign));
        // A second call on the same day is refused by the server with an error message.
        assertEquals("今天已经签到", AppRun.call(UserBo::sign).getErrorMsg());
    }
}
