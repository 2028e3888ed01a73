/*
 * Exercises the home feed inside MainActivity: the city and weather header, the feed tabs, keyword
 * search with paging, pull to refresh and the empty view, the nearby tab's login gate, and the
 * banner's link. post saves a post in 杭州市 through MainBo as whichever account is stored. That lets
 * the search tests seed their own posts under keywords no other post contains.
 */
package com.garvorix.fishing.control.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.count;
import static com.garvorix.fishing.AppRun.row;
import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    private static void post(String title) {
        // The body is a one-element JSON block list holding the text 正文.
        assertTrue(AppRun.call(cb -> MainBo.savePost(null, title, "[{\"type\":1,\"content\":\"正文\"}]",
                "浙江省", "杭州市", "西湖区", "tie", cb)).isSuccess());
    }

    @Test
    public void feedTabsAndWeather() {
        MainActivity main = AppRun.start(MainActivity.class);
        ListView list = main.findViewById(R.id.list_view);
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertEquals("多云", ((TextView) main.findViewById(R.id.weather)).getText().toString());
        // A fresh start already fills the feed, with the header showing 杭州市 and 多云.
        assertTrue(count(list) > 0);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).select();
        AppRun.settle();
        assertEquals(1, count(list));
        assertEquals("新手请教：黑坑怎么调漂？", text(row(list, 0), R.id.title));
    }

    @Test
    public void searchLoadsMorePagesRefreshesAndShowsTheEmptyView() {
        AppRun.account("13915000001", "register");
        // Eleven posts are one more than the first page holds, so paging has work to do.
        for (int i = 0; i < 11; i++) {
            post("翘嘴分页J1 " + i);
        }
        MainActivity main = AppRun.start(MainActivity.class);
        ListView list = main.findViewById(R.id.list_view);
        EditText search = HomeRun.first(main.getWindow().getDecorView(), EditText.class);
        AppRun.enter(search, "分页J1");
        // The first page has ten rows, newest first, so post 10 leads.
        assertEquals(10, count(list));
        assertEquals("翘嘴分页J1 10", text(row(list, 0), R.id.title));
        HomeRun.scrollToEnd(list);
        // Scrolling to the end fetches the last post, 翘嘴分页J1 0, as row 10.
        assertEquals(11, count(list));
        assertEquals("翘嘴分页J1 0", text(row(list, 10), R.id.title));
        // A second scroll to the end adds nothing: there are no further pages and nothing is
        // repeated.
        HomeRun.scrollToEnd(list);
        assertEquals(11, count(list));

        post("翘嘴分页J1 新");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // A refresh starts over from page one: ten rows with the newest post on top, and the
        // spinner stopped.
        HomeRun.refresh(refresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(10, count(list));
        assertEquals("翘嘴分页J1 新", text(row(list, 0), R.id.title));

        View nodata = main.findViewById(R.id.nodata);
        // The no-data view stays hidden while there are results.
        assertEquals(View.GONE, nodata.getVisibility());
        // A keyword matching nothing empties the list and shows the no-data view.
        AppRun.enter(search, "没有这样的帖子J1");
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, nodata.getVisibility());
    }

    @Test
    public void nearbyTabSendsAGuestToLoginAndShowsTheCityToAUser() {
        MainActivity main = AppRun.start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The guest is turned away twice, so the gate holds on each attempt and the selection
        // falls back to tab 0 each time.
        for (int i = 0; i < 2; i++) {
            tabs.getTabAt(3).select();
            AppRun.settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, tabs.getSelectedTabPosition());
        }
        AppRun.account("13915000002", "register");
        ListView list = main.findViewById(R.id.list_view);
        // With an account stored, tab 3 stays selected.
        tabs.getTabAt(3).select();
        AppRun.settle();
        assertEquals(3, tabs.getSelectedTabPosition());
        assertTrue(count(list) > 0);
        // Each row's time line must end with the user's city.
        for (int i = 0; i < count(list); i++) {
            assertTrue(text(row(list, i), R.id.time).endsWith("杭州市"));
        }
    }

    @Test
    public void bannerOpensItsPage() {
        MainActivity main = AppRun.start(MainActivity.class);
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child opens a web page titled 活动详情 whose URL ends with the about-us
        // path.
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动详情", page.getStringExtra("TITLE"));
        assertTrue(page.getStringExtra("URL").endsWith("/share/about_us.htm"));
    }
}
