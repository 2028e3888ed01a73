/*
 * Covers shop search from the 本地 tab's shops option. A name query lists one shop whose row opens
 * its detail screen with the shop id. A recycled row must drop the logo it showed when it is
 * rebound to a shop that has none.
 */
package com.garvorix.fishing.control.local.search;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.fishing.shop.FishingShopDetailActivity;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.garvorix.fishing.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchShopActivityTest {

    @Test
    public void searchShopsByName() {
        LocalTab tab = new LocalTab();
        // Option 1 is the shops tab, so the search button then starts the shop search, which
        // follow must return as SearchShopActivity.
        tab.tab(1);
        tab.tap(R.id.search);
        SearchShopActivity search = AppRun.follow(tab.main);
        AppRun.enter(search.findViewById(R.id.content), "武林");
        ListView list = search.findViewById(R.id.listview);
        assertEquals(Collections.singletonList("武林钓具行"), rows(list, R.id.shop_name));
        AppRun.row(list, R.id.shop_name, "武林钓具行").performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(FishingShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("602", detail.getStringExtra("ID"));

        // the list hands the row that showed 武林's logo back for a shop without one
        View row = AppRun.row(list, 0);
        ImageView picture = row.findViewById(R.id.picture);
        // The logo loads asynchronously, so the test waits until it is set; otherwise the null
        // check after rebinding would prove nothing.
        AppRun.waitFor(() -> picture.getDrawable() != null);
        AppRun.enter(search.findViewById(R.id.content), "浦东");
        assertEquals(Collections.singletonList("浦东渔具超市"), rows(list, R.id.shop_name));
        // Passing the old row as convertView makes the adapter reuse it for 浦东渔具超市.
        list.getAdapter().getView(0, row, list);
        assertNull(picture.getDrawable());
    }
}
