/*
 * Tests the video list opened from the find tab, and a row click into the detail player. The list
 * loads in pages: the first page holds ten rows, and scrolling to the end and going idle loads the
 * next page, which here has one row. After that, paging stops and the footer is hidden. The text
 * helper reads rows through the adapter, so rows do not need to be laid out, and scrollToEnd
 * triggers loading the way the end of a user's fling would.
 */
package com.garvorix.fishing.control.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private VideoActivity videos;

    @Before
    public void openFromTheFindTab() {
        AppRun.server();
        AppRun.grantPermissions();
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.find);
        AppRun.click(main, R.id.video_tv);
        videos = AppRun.follow(main);
    }

    @Test
    public void listLoadsMorePagesAndStopsAtTheEnd() {
        ListView list = videos.findViewById(R.id.list_view);
        View footer = ((ViewGroup) shadowOf(list).getFooterViews().get(0)).getChildAt(0);
        // The adapter count includes the footer view, hence the minus one.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertEquals("远投抛竿教学", text(list, 0, R.id.title));
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getCount() - 1);
        assertEquals("夜钓的灯光", text(list, 10, R.id.title));
        // A short page (here one row) ends paging, so the footer stays hidden.
        assertEquals(View.GONE, footer.getVisibility());
        // A further scroll to the end loads nothing more.
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getCount() - 1);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void rowPlaysTheVideoWithItsDetail() {
        ListView list = videos.findViewById(R.id.list_view);
        list.getChildAt(0).performClick();
        VideoDetailActivity detail = AppRun.follow(videos);
        assertEquals("远投抛竿教学", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("讲解远投抛竿的握竿与发力。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("技巧", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        ViewGroup player = detail.findViewById(R.id.video_view);
        // The first child of the player container reports which video is playing.
        assertEquals("播放中 seedvideo1", ((TextView) player.getChildAt(0)).getText().toString());
    }

    /**
     * Builds each row view fresh from the adapter, so rows beyond the visible ones, such as row
     * 10, can be read.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Scrolls by one full list height per item, which is more than enough to reach the bottom. It
     * then reports the idle state straight to the list's scroll listener, which is what starts
     * loading the next page, and settle lets that request finish.
     */
    private static void scrollToEnd(ListView list) {
        for (int k = 0; k < list.getCount(); k++) {
            list.scrollListBy(list.getHeight());
        }
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle();
    }
}
