/*
 * Robolectric tests of the fishing shop detail screen, opened from the shop list on the local
 * tab's second tab. One test follows the shop through its call button, a share from the share
 * dialog, and its nearby shops list. It then opens the banner, which leads to a picture grid that
 * in turn opens the image pager at the tapped position. The other test seeds a shop with no
 * pictures and starts the screen directly by its ID extra, checking that the shop name still
 * loads.
 */
package com.garvorix.fishing.control.fishing.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alranex.android.geek.ImagePageActivity;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;
import com.garvorix.fishing.control.local.FishingShopFragment;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishingShopDetailActivityTest {

    @Test
    public void aShopWithItsGalleryCallShareAndNearbyShops() {
        LocalTab tab = new LocalTab();
        tab.tab(1);
        ListView shops = tab.view(FishingShopFragment.class).findViewById(R.id.list_view);
        assertEquals("西湖渔具店", text(AppRun.row(shops, 0), R.id.shop_name));
        // Opens the first shop through the ListView's item click for position 0, passing no view
        // and id 0.
        shops.performItemClick(null, 0, 0);
        FishingShopDetailActivity shop = AppRun.follow(tab.main);
        assertEquals("西湖渔具店", text(shop, R.id.shop_name));
        assertEquals("2张", text(shop, R.id.picture_number));

        AppRun.click(shop, R.id.call);
        // The call button must start an activity whose data is a tel: URI carrying the shop's
        // phone number.
        assertEquals("tel:0571-86660001", shadowOf(shop).getNextStartedActivity().getDataString());
        AppRun.click(shop, R.id.share);
        AppRun.click(Steps.dialog(), R.id.weixin);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Robolectric's getNextStartedActivity removes intents from its queue in order, so this
        // reads the chooser started by the share, after the dial intent was taken above.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(shop).getNextStartedActivity().getAction());

        ListView nearby = shop.findViewById(R.id.list_view);
        assertEquals(2, AppRun.count(nearby));
        assertEquals("武林钓具行", text(AppRun.row(nearby, 0), R.id.shop_name));
        AppRun.row(nearby, 0).performClick();
        assertEquals("602", Steps.started(shop, FishingShopDetailActivity.class).getStringExtra("ID"));
        // Removes one more queued started intent, so it cannot be mistaken for one started by the
        // banner click below.
        shadowOf(shop).getNextStartedActivity();

        ((ViewGroup) shop.findViewById(R.id.banner)).getChildAt(0).performClick();
        PictureRecyclerActivity grid = AppRun.follow(shop);
        RecyclerView pictures = grid.findViewById(R.id.recycler_view);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.getChildAt(1).findViewById(R.id.picture).performClick();
        Intent viewer = Steps.started(grid, ImagePageActivity.class);
        // Tapping the second grid picture gives INDEX 1. The default of -1 makes a missing extra
        // fail, and PICLIST must contain the second seeded picture.
        assertEquals(1, viewer.getIntExtra("INDEX", -1));
        assertTrue(viewer.getStringExtra("PICLIST").contains("seed/shop2.png"));
    }

    @Test
    public void aShopWithoutPictures() {
        // The seeded shop has only an id, a name and coordinates, with no pictures. The screen is
        // started directly by its ID rather than from the list.
        AppRun.server().add("{shops: [{id: '609', shopName: '无图渔具', latitude: 30.28, longitude: 120.13}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingShopDetailActivity.class).putExtra("ID", "609");
        assertEquals("无图渔具", text(AppRun.start(intent), R.id.shop_name));
    }
}
