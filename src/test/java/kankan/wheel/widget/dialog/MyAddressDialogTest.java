/*
 * Builds a MyAddressDialog on a GeekActivity and records in names and codes what its
 * SelectAddressListener receives. Each test drives the province, city and district wheels, either
 * by setCurrentItem or by raw touch events, then clicks confirm and checks the recorded province,
 * city and area.
 */
package kankan.wheel.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kankan.wheel.R;
import kankan.wheel.widget.WheelView;

/**
 * The province / city / district cascade MyAddressDialog builds from assets/area.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GeekApplication.class)
public class MyAddressDialogTest {

    private MyAddressDialog dialog;
    /**
     * Index 0 holds the province, 1 the city and 2 the area. Each entry stays null until the
     * listener is called.
     */
    private final String[] names = new String[3];
    private final String[] codes = new String[3];

    @Before
    public void setUp() {
        GeekActivity activity = Robolectric.buildActivity(GeekActivity.class).setup().get();
        dialog = new MyAddressDialog(activity);
        dialog.setSelectAddress(new MyAddressDialog.SelectAddressListener() {
            @Override
            public void selectName(String province, String city, String area) {
                names[0] = province;
                names[1] = city;
                names[2] = area;
            }

            @Override
            public void selectCode(String province, String city, String area) {
                codes[0] = province;
                codes[1] = city;
                codes[2] = area;
            }
        });
        dialog.show();
        // Runs the tasks queued on the main looper, so anything show queued has run before a test
        // reads or moves the wheels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WheelView wheel(int id) {
        return (WheelView) dialog.findViewById(id);
    }

    private void confirm() {
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void startsOnTheFirstRecordOfEachLevel() {
        // No wheel is moved first, so this shows the first record at every level.
        confirm();
        assertArrayEquals(new String[]{"浙江省", "杭州市", "西湖区"}, names);
        assertArrayEquals(new String[]{"330000", "330100", "330106"}, codes);
    }

    @Test
    public void aProvinceOrCityChangeRefillsTheLowerWheels() {
        // District 2 is picked before the province changes, so the next assertion proves the
        // province change puts the district wheel back at 0.
        wheel(R.id.district).setCurrentItem(2);
        wheel(R.id.province).setCurrentItem(1);
        assertEquals(0, wheel(R.id.district).getCurrentItem());
        wheel(R.id.district).setCurrentItem(3);
        confirm();
        assertArrayEquals(new String[]{"上海市", "上海市", "浦东新区"}, names);
        assertArrayEquals(new String[]{"310000", "310100", "310115"}, codes);

        // Only province and city are moved here, so the district is the refilled wheel's first
        // item.
        wheel(R.id.province).setCurrentItem(2);
        wheel(R.id.city).setCurrentItem(1);
        confirm();
        assertArrayEquals(new String[]{"江苏省", "苏州市", "姑苏区"}, names);
    }

    @Test
    public void draggingAWheelUpByOneRowSelectsTheNextItem() {
        WheelView city = wheel(R.id.city);
        float x = city.getWidth() / 2f;
        float y = city.getHeight() / 2f;
        // One row is taken as a seventh of the wheel's height. The move drags the finger up by
        // that much from the centre.
        float row = city.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        city.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - row, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row, 0));
        // Advances the paused looper's clock by one second, so the wheel's scrolling after
        // ACTION_UP can finish before its current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, city.getCurrentItem());
        confirm();
        assertArrayEquals(new String[]{"浙江省", "宁波市", "海曙区"}, names);
    }
}
