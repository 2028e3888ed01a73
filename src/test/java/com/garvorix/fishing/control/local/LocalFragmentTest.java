/*
 * Robolectric tests of the local tab's pond, shop and angler lists, and of its add and news entry
 * points. Each test builds a LocalTab, picks a tab and reaches a fragment's view. It then drives
 * the sort, filter and range popups and the pull-to-refresh and paging listeners, reading back row
 * texts and header labels. Listener fields and the fragment's wait dialog are reached through
 * ReflectionHelpers, so listeners can be called and the dialog inspected directly. The started
 * helper takes the next started intent and checks that it names the expected activity class.
 */
package com.garvorix.fishing.control.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.control.fishing.pond.add.AddFishingPondActivity;
import com.garvorix.fishing.control.fishing.pond.add.AddFishingShopActivity;
import com.garvorix.fishing.control.fishing.shop.FishingShopDetailActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import static com.garvorix.fishing.AppRun.text;
import static com.garvorix.fishing.AppRun.click;
import static com.garvorix.fishing.control.local.LocalTab.popup;
import static com.garvorix.fishing.AppRun.row;
import static com.garvorix.fishing.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so two calls in a row
     * read two separate starts. The class is compared by its full name.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Checks the weather header and the four seeded ponds in any order, hence the HashSet. It then
     * checks nearest-first sorting, a 路亚 kind filter, that refresh and paging keep that filter,
     * and the ID sent for the one remaining pond.
     */
    @Test
    public void pondsNearby() {
        LocalTab tab = new LocalTab();
        View ponds = tab.view(FishingPondFragment.class);
        assertEquals("杭州市", text(ponds, R.id.city));
        assertEquals("多云", text(ponds, R.id.weather));
        assertEquals("22℃", text(ponds, R.id.temperature));
        assertTrue(text(ponds, R.id.score).matches("7\\d分"));
        assertEquals("天气较好，但风力偏大，可选择背风处垂钓。", text(ponds, R.id.details));
        ListView list = ponds.findViewById(R.id.list_view);
        assertEquals(new HashSet<>(Arrays.asList("西溪垂钓园", "钱塘江路亚基地", "龙坞水库钓场", "运河斤塘")), new HashSet<>(rows(list, R.id.lake_name)));
        View xixi = row(list, R.id.lake_name, "西溪垂钓园");
        assertEquals("¥80/天", text(xixi, R.id.price));
        assertEquals("7km", text(xixi, R.id.distance));
        // The follow view is VISIBLE on one row and INVISIBLE on 运河斤塘. INVISIBLE still keeps the
        // view's space in the row layout.
        assertEquals(View.VISIBLE, xixi.findViewById(R.id.follow).getVisibility());
        assertEquals(View.INVISIBLE, row(list, R.id.lake_name, "运河斤塘").findViewById(R.id.follow).getVisibility());

        click(popup(ponds.findViewById(R.id.sort_layout)), R.id.nearly);
        assertEquals("距离最近", text(ponds, R.id.sort));
        // Once sorted nearest first, the order is fixed, so a List is compared here instead of the
        // set used above.
        assertEquals(Arrays.asList("运河斤塘", "西溪垂钓园", "钱塘江路亚基地", "龙坞水库钓场"), rows(list, R.id.lake_name));
        ListView kinds = popup(ponds.findViewById(R.id.filter_layout)).findViewById(R.id.list_view);
        row(kinds, R.id.area, "路亚").performClick();
        AppRun.settle();
        assertEquals("路亚", text(ponds, R.id.filter));
        assertEquals(Collections.singletonList("钱塘江路亚基地"), rows(list, R.id.lake_name));

        // pull down: page 0 again with the same filters; then the end of the list asks for page 1
        SwipeRefreshLayout refresh = ponds.findViewById(R.id.refresh_layout);
        // setRefreshing(true) stands in for a pull. The listener is read by reflection because
        // SwipeRefreshLayout has no public getter for it, and once settled the spinner must be
        // off.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppRun.settle();
        assertFalse(refresh.isRefreshing());
        AbsListView.OnScrollListener more = ReflectionHelpers.getField(list, "mOnScrollListener");
        // An idle scroll-state change triggers the load-more listener. Page 1 adds nothing, so the
        // single filtered row remains.
        more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle();
        assertEquals(Collections.singletonList("钱塘江路亚基地"), rows(list, R.id.lake_name));

        row(list, R.id.lake_name, "钱塘江路亚基地").performClick();
        assertEquals("204", started(tab.main, FishingPondDetailActivity.class).getStringExtra("ID"));
    }

    /**
     * Range popup choices in sequence: 5 km matches no pond, and a typed 6 km matches only 运河斤塘.
     * 10 km and 全城 give all four ponds, and the 滨江区 district gives only 钱塘江路亚基地.
     */
    @Test
    public void rangeFiltersSendMetresAreasAndKeepTheCity() {
        LocalTab tab = new LocalTab();
        // The first child fragment of the local fragment is kept as the pond fragment, so its
        // private waitDialog can be read at the end.
        FishingPondFragment fragment = (FishingPondFragment) tab.local.getChildFragmentManager().getFragments().get(0);
        View ponds = fragment.getView();
        ListView list = ponds.findViewById(R.id.list_view);
        View range = ponds.findViewById(R.id.range_layout);

        View popup = popup(range);
        click(popup, R.id.five);
        click(popup, R.id.confirm);
        assertEquals("5km以内", text(ponds, R.id.range));
        assertEquals(Collections.emptyList(), rows(list, R.id.lake_name));
        // With no rows the nodata view is VISIBLE. It must be GONE again once a row is listed.
        assertEquals(View.VISIBLE, ponds.findViewById(R.id.nodata).getVisibility());

        popup = popup(range);
        ((EditText) popup.findViewById(R.id.content)).setText("6");
        click(popup, R.id.confirm);
        assertEquals("6km以内", text(ponds, R.id.range));
        assertEquals(Collections.singletonList("运河斤塘"), rows(list, R.id.lake_name));
        assertEquals(View.GONE, ponds.findViewById(R.id.nodata).getVisibility());
        // the box emptied, 5 km still checked: 5000 m, not the typed 6000
        popup = popup(range);
        ((EditText) popup.findViewById(R.id.content)).setText("");
        click(popup, R.id.confirm);
        assertEquals("5km以内", text(ponds, R.id.range));
        assertEquals(Collections.emptyList(), rows(list, R.id.lake_name));

        popup = popup(range);
        click(popup, R.id.ten);
        click(popup, R.id.confirm);
        assertEquals(4, rows(list, R.id.lake_name).size());

        popup = popup(range);
        // Switching the popup to its area tab fills area_list_view with the city's districts in
        // the order shown.
        click(popup, R.id.area);
        ListView areas = popup.findViewById(R.id.area_list_view);
        assertEquals(Arrays.asList("西湖区", "上城区", "拱墅区", "滨江区"), rows(areas, R.id.area));
        row(areas, R.id.area, "滨江区").performClick();
        click(popup, R.id.confirm);
        assertEquals("滨江区", text(ponds, R.id.range));
        assertEquals(Collections.singletonList("钱塘江路亚基地"), rows(list, R.id.lake_name));

        popup = popup(range);
        // Going back to the distance tab, whole selects the entire city, which is labelled 全城.
        click(popup, R.id.distance);
        click(popup, R.id.whole);
        click(popup, R.id.confirm);
        assertEquals("全城", text(ponds, R.id.range));
        assertEquals(4, rows(list, R.id.lake_name).size());
        // back from another screen: the city is unchanged, so the list is not loaded again
        tab.controller.pause().resume();
        // The fragment's private waitDialog is read by reflection. Its not showing after resume is
        // how the test tells that no load began.
        WaitDialog wait = ReflectionHelpers.getField(fragment, "waitDialog");
        assertFalse(wait.isShowing());
    }

    /**
     * With the area tab open but no district picked, confirm only closes the popup, checked
     * through Robolectric's latest popup window, and the range label keeps 全城.
     */
    @Test
    public void confirmingTheAreaTabWithNoDistrictJustClosesThePopup() {
        View ponds = new LocalTab().view(FishingPondFragment.class);
        View popup = popup(ponds.findViewById(R.id.range_layout));
        click(popup, R.id.area);
        click(popup, R.id.confirm);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("全城", text(ponds, R.id.range));
    }

    /**
     * Fixes the location through the amap.latitude and amap.longitude system properties, and
     * clears them in finally so later tests do not see it. Near ponds show whole metres of up to
     * three digits, farther ones whole kilometres, and a far search result shows >99km.
     */
    @Test
    public void distanceLabels() {
        System.setProperty("amap.latitude", "30.2722");
        System.setProperty("amap.longitude", "120.0801");
        try {
            LocalTab tab = new LocalTab();
            ListView list = tab.view(FishingPondFragment.class).findViewById(R.id.list_view);
            assertTrue(text(row(list, R.id.lake_name, "西溪垂钓园"), R.id.distance).matches("\\d{1,3}m"));
            assertEquals("7km", text(row(list, R.id.lake_name, "运河斤塘"), R.id.distance));
            tab.tap(R.id.search);
            Activity search = AppRun.follow(tab.main);
            // The search screen is opened from the tab's search button, and 垂钓 is entered into its
            // content box. Its results list has the id listview, not list_view.
            AppRun.enter(search.findViewById(R.id.content), "垂钓");
            ListView found = search.findViewById(R.id.listview);
            assertTrue(text(row(found, R.id.lake_name, "西溪垂钓园"), R.id.distance).matches("\\d{1,3}m"));
            assertEquals(">99km", text(row(found, R.id.lake_name, "滴水湖垂钓中心"), R.id.distance));
        } finally {
            System.clearProperty("amap.latitude");
            System.clearProperty("amap.longitude");
        }
    }

    /**
     * Shops: sorting nearest first reverses the default two. A typed 1 km range empties the list
     * and shows the list's empty view with its text. 全城 brings both shops back before the item
     * click.
     */
    @Test
    public void shopsNearby() {
        LocalTab tab = new LocalTab();
        tab.tab(1);
        View shops = tab.view(FishingShopFragment.class);
        ListView list = shops.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("西湖渔具店", "武林钓具行"), rows(list, R.id.shop_name));
        assertEquals("2km", text(row(list, R.id.shop_name, "西湖渔具店"), R.id.distance));

        click(popup(shops.findViewById(R.id.sort_layout)), R.id.nearly);
        assertEquals("距离最近", text(shops, R.id.sort));
        assertEquals(Arrays.asList("武林钓具行", "西湖渔具店"), rows(list, R.id.shop_name));
        View popup = popup(shops.findViewById(R.id.range_layout));
        ((EditText) popup.findViewById(R.id.content)).setText("1");
        click(popup, R.id.confirm);
        assertEquals("1km以内", text(shops, R.id.range));
        assertEquals(Collections.emptyList(), rows(list, R.id.shop_name));
        // getEmptyView is the view a ListView shows in place of rows when its adapter is empty.
        // isShown is true only if it and all its parents are visible.
        TextView empty = (TextView) list.getEmptyView();
        assertEquals("暂无渔店~", empty.getText().toString());
        assertTrue(empty.isShown());

        popup = popup(shops.findViewById(R.id.range_layout));
        click(popup, R.id.whole);
        click(popup, R.id.confirm);
        // The position is looked up by name because the nearest-first sort changed the order.
        // performItemClick is given that row, its index and id 0.
        list.performItemClick(row(list, R.id.shop_name, "西湖渔具店"), rows(list, R.id.shop_name).indexOf("西湖渔具店"), 0);
        assertEquals("601", started(tab.main, FishingShopDetailActivity.class).getStringExtra("ID"));
    }

    /**
     * The third tab needs a login: tapping it starts LoginActivity, and the pond list stays shown.
     * After registering, an OK result reaches tab.main and the anglers list takes its place, with
     * the add button INVISIBLE.
     */
    @Test
    public void anglersAfterLoginFollowAndUnfollow() {
        LocalTab tab = new LocalTab();
        tab.tab(2);
        Intent login = started(tab.main, LoginActivity.class);
        assertTrue(tab.view(FishingPondFragment.class).isShown());
        AppRun.account(AppRun.mobile(), "register");
        // receiveResult delivers RESULT_OK for the login intent to tab.main, as if the login
        // screen had finished.
        shadowOf(tab.main).receiveResult(login, Activity.RESULT_OK, new Intent());
        AppRun.settle();

        View anglers = tab.view(FishingFriendFragment.class);
        assertTrue(anglers.isShown());
        assertFalse(tab.view(FishingPondFragment.class).isShown());
        assertEquals(View.INVISIBLE, tab.local.getView().findViewById(R.id.add).getVisibility());
        ListView list = anglers.findViewById(R.id.list_view);
        // Rows are built straight from the adapter with no view to reuse, so a fresh row is made
        // each time. The row is rebuilt after each click to read the updated follow text.
        View nearest = list.getAdapter().getView(0, null, list);
        // The address line holds a distance in metres, in kilometres or >99km, then a bar, then
        // the last-login date as yyyy-MM-dd.
        assertTrue(text(nearest, R.id.address).matches("距离(\\d+m|\\d+km|>99km)\\|最近登录\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("关注TA", text(nearest, R.id.follow));
        click(nearest, R.id.follow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        nearest = list.getAdapter().getView(0, null, list);
        assertEquals("已关注", text(nearest, R.id.follow));
        click(nearest, R.id.follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注TA", text(list.getAdapter().getView(0, null, list), R.id.follow));
        // a pull while no location is cached stops its spinner
        StringCache.remove("LOCATION_LATITUDE");
        SwipeRefreshLayout refresh = anglers.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // No settle is called: the spinner must already be off right after onRefresh returns.
        assertFalse(refresh.isRefreshing());
    }

    /**
     * Add needs a login: the first tap starts LoginActivity. After registering, add on the pond
     * tab starts AddFishingPondActivity and add on the shop tab starts AddFishingShopActivity.
     * Each started form must not finish at once.
     */
    @Test
    public void addPondOrShopOpensAfterLogin() {
        LocalTab tab = new LocalTab();
        tab.tap(R.id.add);
        started(tab.main, LoginActivity.class);
        AppRun.account(AppRun.mobile(), "register");
        tab.tap(R.id.add);
        assertFalse(AppRun.start(started(tab.main, AddFishingPondActivity.class)).isFinishing());
        tab.tab(1);
        tab.tap(R.id.add);
        assertFalse(AppRun.start(started(tab.main, AddFishingShopActivity.class)).isFinishing());
    }

    /**
     * Clicking a pond row's follow button starts its news post. The controller is built from that
     * started intent, so the page can later be paused, stopped and destroyed.
     */
    @Test
    public void pondNewsPost() {
        LocalTab tab = new LocalTab();
        ListView list = tab.view(FishingPondFragment.class).findViewById(R.id.list_view);
        click(row(list, R.id.lake_name, "西溪垂钓园"), R.id.follow);
        ActivityController<FishingNewsActivity> page = Robolectric.buildActivity(FishingNewsActivity.class, shadowOf(tab.main).getNextStartedActivity()).setup();
        AppRun.settle();
        FishingNewsActivity news = page.get();
        assertEquals("本周放鱼 500 斤", text(news.getWindow().getDecorView(), R.id.title));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The seeded post runs from today to six days later, 6 × 86400000 ms ahead. Both dates are
        // formatted as yyyy-MM-dd and joined by 至.
        assertEquals(day.format(new Date()) + "至" + day.format(new Date(System.currentTimeMillis() + 6 * 86400000L)),
                text(news.getWindow().getDecorView(), R.id.date));
        assertEquals("进行中", text(news.getWindow().getDecorView(), R.id.expired));
        // The body holds three children in content order: a text, an image, and then the video
        // view itself.
        ViewGroup body = news.findViewById(R.id.content_layout);
        assertEquals(3, body.getChildCount());
        assertEquals("周三放鲤鱼、草鱼共 500 斤，欢迎来钓。", ((TextView) body.getChildAt(0)).getText().toString());
        assertTrue(body.getChildAt(1) instanceof android.widget.ImageView);
        ViewGroup video = news.findViewById(R.id.video_view);
        assertEquals(video, body.getChildAt(2));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("已就绪 seedvideo3", ((TextView) video.getChildAt(0)).getText().toString());
        // Driving the page through pause, stop and destroy must empty the video view's label text.
        page.pause().stop().destroy();
        assertEquals("", ((TextView) video.getChildAt(0)).getText().toString());
        // a post on its last day is still in progress
        AppRun.server().add("{lakeTies: [{id: '259', lakeId: '299', title: 今日截止, beginDay: -3, endDay: 0, content: [{type: 1, content: 末日}]}]}");
        // The added post has beginDay -3 and endDay 0, and is started directly by ID 259 rather
        // than from a pond.
        Intent last = new Intent(RuntimeEnvironment.getApplication(), FishingNewsActivity.class).putExtra("ID", "259");
        assertEquals("进行中", text(AppRun.start(last), R.id.expired));
    }
}
