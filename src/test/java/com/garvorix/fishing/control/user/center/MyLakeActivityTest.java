/*
 * Tests the pond and shop lists opened from the Mine tab. Each test registers a user and adds one
 * entry straight through FishingBo. waitingRow then checks the first row's name and its "待审核"
 * state, taps it both ways, expects the given toast and expects no screen to be started.
 */
package com.garvorix.fishing.control.user.center;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My ponds and my shops from 我的, with their review state (a new submission waits for review). */
@RunWith(RobolectricTestRunner.class)
public class MyLakeActivityTest {

    /**
     * nameId differs per list (lake_name or shop_name), and toast is the message a pending entry
     * gives when tapped.
     */
    private static void waitingRow(Activity screen, String name, int nameId, String toast) {
        ListView list = screen.findViewById(R.id.list_view);
        View row = list.getChildAt(0);
        assertEquals(name, text(row, nameId));
        assertEquals(View.VISIBLE, row.findViewById(R.id.state).getVisibility());
        // The state label must be visible and read "待审核" for a fresh submission.
        assertEquals("待审核", text(row, R.id.state));
        // the pond row takes the tap itself, the shop list through its item listener
        list.performItemClick(row, 0, 0);
        row.performClick();
        assertEquals(toast, AppRun.toast());
        // A tap on a pending entry opens nothing, whichever tap path handled it.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void myPondsShowTheirReviewState() {
        AppRun.register("13930000191");
        AppRun.call(cb -> FishingBo.addPond(null, "自家鱼塘", "330000", "330100", "330106", "西湖边", 120.1, 30.2,
                "owner", "张三", "13930000191", "", "50", "台钓", "鲫鱼", "水好", "", "", cb));
        // A pending pond answers "渔场审核中" when tapped.
        waitingRow(AppRun.open(AppRun.mine(), R.id.fisheries), "自家鱼塘", R.id.lake_name, "渔场审核中");
    }

    @Test
    public void myShopsShowTheirReviewState() {
        AppRun.register("13930000192");
        AppRun.call(cb -> FishingBo.addShop(null, "自家渔具店", "330000", "330100", "330106", "西湖边", 120.1, 30.2,
                "owner", "张三", "13930000192", "", "饵料齐全", "", "", cb));
        // A pending shop answers "渔店审核中" when tapped.
        waitingRow(AppRun.open(AppRun.mine(), R.id.fish_shop), "自家渔具店", R.id.shop_name, "渔店审核中");
    }
}
