/*
 * Robolectric tests of the add-shop form and its map search. The shop test opens the form from the
 * local tab's second tab, fills it with the Forms helpers and checks the new row in the user's
 * fish_shop list. It then reads the stored shop through UserBo.getShopList via AppRun.call to
 * confirm all three detail pictures were kept as banners. The map test builds LocationActivity
 * directly, with no earlier location fix, and expects a search for 西湖 to list Forms.PLACE.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.view.View;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.local.LocalTab;
import com.garvorix.fishing.entity.FishingShopEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static com.garvorix.fishing.Steps.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddFishingShopActivityTest {

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void addAShopThatWaitsForReviewWithAllItsPictures() {
        AppRun.account(AppRun.mobile(), "register");
        LocalTab tab = new LocalTab();
        // tab(1) switches to the shop tab first, so the add button opens the shop form rather than
        // the pond form.
        tab.tab(1);
        tab.tap(R.id.add);
        AddFishingShopActivity form = AppRun.follow(tab.main);
        type(form, R.id.shop_name, "北山渔具");
        type(form, R.id.user_name, "张三");
        type(form, R.id.mobile, "13940001234");
        type(form, R.id.introduction, "饵料齐全。");
        Forms.area(form);
        Forms.place(form);
        Forms.picture(form, R.id.logo, 1);
        Forms.picture(form, R.id.picture, 3);
        assertEquals("上传渔具店成功，等待审核", Forms.commit(form));
        assertTrue(form.isFinishing());
        View row = AppRun.row(Forms.list(Forms.mine(R.id.fish_shop)), 0);
        assertEquals("北山渔具", text(row, R.id.shop_name));
        assertEquals("待审核", text(row, R.id.state));
        assertEquals(Forms.PLACE, text(row, R.id.address));
        // Reads page 0 of the user's shops. The first entry is the shop just added, since
        // Forms.mine has already asserted that the list holds one row.
        FishingShopEntity shop = AppRun.call(cb -> UserBo.getShopList(0, cb)).getListObj(FishingShopEntity.class).get(0);
        assertEquals(3, shop.getBannerList().size());
    }

    @Test
    public void searchBeforeAnyFixSearchesAroundTheMap() {
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).create().get();
        type(map, R.id.content, "西湖");
        AppRun.click(map, R.id.search);
        assertTrue(AppRun.rows(Forms.list(map), R.id.address).contains(Forms.PLACE));
    }
}
