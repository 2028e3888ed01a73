/*
 * Robolectric tests of the pond detail screen, which each test reaches by clicking a pond's row in
 * the local tab's pond list and then passing the launching activity to AppRun.follow. The open and
 * list helpers are shared by all tests. open finds the row by its lake_name text. list clicks a
 * tab button on the detail screen, then searches the support fragment manager for the fragment of
 * the wanted type to reach its list_view. Before each test, setUp calls AppRun.server and grants
 * permissions. The tests then drive the news, guide, review, buy and collect actions and check
 * toasts, texts, started-intent extras and icon resources.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alranex.android.geek.ImagePageActivity;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;
import com.garvorix.fishing.control.local.FishingNewsActivity;
import com.garvorix.fishing.control.local.FishingPondFragment;
import com.garvorix.fishing.control.local.LocalTab;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.control.user.collection.MyCollectionActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.control.user.ticket.EvaluationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garvorix.fishing.AppRun.row;
import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishingPondDetailActivityTest {

    /** The pond's detail screen, opened from its row in the 本地 tab's pond list. */
    static FishingPondDetailActivity open(String lakeName) {
        LocalTab tab = new LocalTab();
        ListView ponds = tab.view(FishingPondFragment.class).findViewById(R.id.list_view);
        // The row is looked up by the text of its lake_name view, not by position, so the list
        // order does not matter here. The click is made on a view inside tab.main, which is why
        // follow is given tab.main.
        row(ponds, R.id.lake_name, lakeName).performClick();
        return AppRun.follow(tab.main);
    }

    /**
     * Clicks the tab button first, then returns the list_view of the first fragment in the support
     * fragment manager that is an instance of type. If no fragment matches, it fails with an
     * AssertionError whose message is the expected simple class name, such as
     * FishingPondNewsFragment.
     */
    static ListView list(FishingPondDetailActivity pond, int tab, Class<? extends Fragment> type) {
        AppRun.click(pond, tab);
        for (Fragment fragment : pond.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Before each test, AppRun.server is called and permissions are granted, ahead of any screen
     * being built.
     */
    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * Logs in through AppRun.account, checks the fixed facts of 西溪垂钓园, then walks the news, guide
     * and review tabs in turn. Every list call clicks its tab button on the same pond activity.
     */
    @Test
    public void tabsShowFactsNewsGuidesAndReviews() {
        AppRun.account(AppRun.mobile(), "register");
        FishingPondDetailActivity pond = open("西溪垂钓园");
        assertEquals("西溪垂钓园", text(pond, R.id.title_tv));
        assertEquals("2.5m", text(pond, R.id.depth));
        assertEquals("鲫鱼、鲤鱼、草鱼", text(pond, R.id.fishing_type));
        assertEquals("活水，每周放鱼一次。", text(pond, R.id.waters));
        assertTrue(((CheckBox) pond.findViewById(R.id.park)).isChecked());

        // The news tab lists two posts and the first is 进行中. Clicking it must start
        // FishingNewsActivity with ID 251.
        ListView news = list(pond, R.id.news_rb, FishingPondNewsFragment.class);
        assertEquals(2, AppRun.count(news));
        assertEquals("进行中", text(row(news, 0), R.id.state));
        row(news, 0).performClick();
        assertEquals("251", Steps.started(pond, FishingNewsActivity.class).getStringExtra("ID"));

        ListView guides = list(pond, R.id.raiders_rb, FishingPondRaidersFragment.class);
        assertEquals("西溪垂钓园攻略：钓位选择", text(row(guides, 0), R.id.title));
        // The praise count is saved as text before the click, so the toggle can be checked as
        // count plus one (for example 12 becomes 13) and then back to the very same string.
        String count = text(row(guides, 0), R.id.praise);
        AppRun.click(row(guides, 0), R.id.praise);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(text(row(guides, 0), R.id.praise)));
        assertTrue(row(guides, 0).findViewById(R.id.praise).isSelected());
        // A second click on the same row undoes the praise: the toast changes and the count
        // returns to the saved text.
        AppRun.click(row(guides, 0), R.id.praise);
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(count, text(row(guides, 0), R.id.praise));
        row(guides, 0).performClick();
        Steps.started(pond, MainPostDetailActivity.class);

        ListView reviews = list(pond, R.id.evaluation_rb, FishingPondEvaluationFragment.class);
        assertEquals(2, AppRun.count(reviews));
        assertEquals("鱼情不错，老板热情。", text(row(reviews, 0), R.id.content));
        ((LinearLayout) row(reviews, 0).findViewById(R.id.picture_layout)).getChildAt(0).performClick();
        // Clicking the first picture of the first review opens the image pager at INDEX 0. The
        // default of -1 makes a missing extra fail the check, and PICLIST must mention the seeded
        // picture path.
        Intent viewer = Steps.started(pond, ImagePageActivity.class);
        assertEquals(0, viewer.getIntExtra("INDEX", -1));
        assertTrue(viewer.getStringExtra("PICLIST").contains("seed/post3.png"));
        // Clicking the second review row itself, rather than a picture, starts the review detail
        // with ID 552.
        row(reviews, 1).performClick();
        assertEquals("552", Steps.started(pond, EvaluationDetailActivity.class).getStringExtra("ID"));
    }

    /**
     * Seeds a post whose beginDay and endDay are both 0 and expects it to show 进行中 instead of
     * being treated as over.
     */
    @Test
    public void aPostEndingTodayIsInProgressAllDay() {
        AppRun.server().add("{lakeTies: [{id: '258', lakeId: '204', title: '今日放鱼', beginDay: 0, endDay: 0, view: 1, createTimeAgo: 1, content: []}]}");
        // The seeded entry has lakeId 204, the same ID the local list sends when 钱塘江路亚基地 is
        // clicked, so this pond's news tab is the one that shows it.
        ListView news = list(open("钱塘江路亚基地"), R.id.news_rb, FishingPondNewsFragment.class);
        assertEquals("进行中", text(row(news, 0), R.id.state));
    }

    /**
     * No account is created here, so this runs as a guest. The review detail still opens with its
     * author, content and pictures, its delete button is GONE, and both buy and collect on the
     * pond start LoginActivity.
     */
    @Test
    public void guestReadsAReviewAndIsSentToLoginToBuy() {
        FishingPondDetailActivity pond = open("西溪垂钓园");
        row(list(pond, R.id.evaluation_rb, FishingPondEvaluationFragment.class), 0).performClick();
        EvaluationDetailActivity review = AppRun.follow(pond);
        assertEquals("钱塘老王", text(review, R.id.nick_name));
        assertEquals("鱼情不错，老板热情。", text(review, R.id.content));
        assertEquals(View.GONE, review.findViewById(R.id.delete).getVisibility());
        ((LinearLayout) review.findViewById(R.id.picture_layout)).getChildAt(0).performClick();
        Steps.started(review, ImagePageActivity.class);

        // buy_tv and collect are clicked on the pond activity object kept from before the review
        // was opened. Each click must start the login screen.
        AppRun.click(pond, R.id.buy_tv);
        Steps.started(pond, LoginActivity.class);
        AppRun.click(pond, R.id.collect);
        Steps.started(pond, LoginActivity.class);
    }

    /**
     * Registers a fixed number and collects two ponds. The collection lists the later one first,
     * 龙坞水库钓场 before 西溪垂钓园. Clicking collect again on the second pond removes only that pond.
     */
    @Test
    public void collectedPondsAreListedInMyCollectionsUntilCollectedAgain() {
        AppRun.register("13930000231");
        FishingPondDetailActivity first = open("西溪垂钓园");
        AppRun.click(first, R.id.collect);
        assertEquals("收藏成功", AppRun.toast());
        FishingPondDetailActivity second = open("龙坞水库钓场");
        AppRun.click(second, R.id.collect);
        assertEquals(Arrays.asList("龙坞水库钓场", "西溪垂钓园"), collected());

        // A fresh open of an already collected pond must show the enabled collect icon as soon as
        // it loads.
        assertEquals(R.mipmap.ic_collect_enable2, icon(open("西溪垂钓园")));
        // The earlier second activity is still used here. Toggling it off shows the 取消收藏 toast,
        // swaps to the disabled icon and leaves one collected pond.
        AppRun.click(second, R.id.collect);
        assertEquals("取消收藏", AppRun.toast());
        assertEquals(R.mipmap.ic_collect_unable2, icon(second));
        assertEquals(Collections.singletonList("西溪垂钓园"), collected());
    }

    /**
     * Compares icons by the resource id Robolectric recorded when the drawable was created, so the
     * check is against R.mipmap constants rather than bitmaps.
     */
    private static int icon(FishingPondDetailActivity pond) {
        return shadowOf(((ImageView) pond.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }

    /** The pond names 我的 > 收藏 > 渔场 lists. */
    private static List<String> collected() {
        // Opens MyCollectionActivity from the collect entry of the mine screen, then reads each
        // row's lake_name in list order.
        MyCollectionActivity collection = AppRun.open(AppRun.mine(), R.id.collect);
        return AppRun.rows(collection.findViewById(R.id.list_view), R.id.lake_name);
    }
}
