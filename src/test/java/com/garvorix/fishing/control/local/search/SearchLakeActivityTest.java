/*
 * Tests the pond search opened from the 本地 tab's default pond view: results by name with their
 * detail link, next-page loading after the box is edited, and a search history that outlasts
 * closing the screen. open taps the tab's search button and follows the activity it started.
 * history reads the history layout's rows back as text, so each test compares plain string lists.
 */
package com.garvorix.fishing.control.local.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garvorix.fishing.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchLakeActivityTest {

    private static SearchLakeActivity open(LocalTab tab) {
        tab.tap(R.id.search);
        return AppRun.follow(tab.main);
    }

    private static List<String> history(SearchLakeActivity search) {
        ViewGroup layout = search.findViewById(R.id.history_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView name = layout.getChildAt(i).findViewById(R.id.name);
            // History rows carry a name view, while the placeholder and the clear-all row are bare
            // TextViews, so a child without R.id.name is read as a TextView itself.
            texts.add(name != null ? name.getText().toString() : ((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void searchPondsByName() {
        LocalTab tab = new LocalTab();
        SearchLakeActivity search = open(tab);
        AppRun.enter(search.findViewById(R.id.content), "运河");
        ListView list = search.findViewById(R.id.listview);
        // A non-empty term shows the result list and hides the history layout.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.history_layout).getVisibility());
        assertEquals(Collections.singletonList("运河斤塘"), rows(list, R.id.lake_name));
        AppRun.row(list, R.id.lake_name, "运河斤塘").performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(FishingPondDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("203", detail.getStringExtra("ID"));
    }

    @Test
    public void moreRowsFollowTheSearchedTermNotTheEditedBox() {
        // Eleven extra ponds are added to the server, named 翻页塘0 to 翻页塘10 with ids 2910 to 2920 (i
        // = 0 gives '2910', i = 10 gives '2920'), so any request that used 翻页塘 as its term would
        // bring rows back.
        StringBuilder ponds = new StringBuilder("{ponds: [");
        for (int i = 0; i < 11; i++) {
            ponds.append(i > 0 ? "," : "").append("{id: '29").append(i + 10).append("', lakeName: 翻页塘").append(i).append(", auditState: agree}");
        }
        AppRun.server().add(ponds + "]}");
        SearchLakeActivity search = open(new LocalTab());
        AppRun.enter(search.findViewById(R.id.content), "运河");
        ((EditText) search.findViewById(R.id.content)).setText("翻页塘");
        ListView list = search.findViewById(R.id.listview);
        // Calling the list's scroll listener with SCROLL_STATE_IDLE stands in for a scroll coming
        // to rest at the bottom, which is what asks for more rows.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener").onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle();
        // Still one row: more rows were asked for with 运河, the term last searched, not with the
        // text now in the box.
        assertEquals(Collections.singletonList("运河斤塘"), rows(list, R.id.lake_name));
    }

    @Test
    public void historyKeepsThreeNewestOnceEachAndClears() {
        LocalTab tab = new LocalTab();
        SearchLakeActivity search = open(tab);
        assertEquals(Collections.singletonList("暂无搜索记录"), history(search));
        AppRun.enter(search.findViewById(R.id.content), "");
        // An empty term leaves the result list invisible.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.listview).getVisibility());
        // 西溪 is searched twice, so the history must hold it once, at the front.
        for (String word : new String[]{"西溪", "运河", "钓场", "西溪"}) {
            AppRun.enter(search.findViewById(R.id.content), word);
        }
        ((EditText) search.findViewById(R.id.content)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_layout).getVisibility());
        search.finish();

        search = open(tab);
        // Newest first: the repeated 西溪 leads, 运河 falls to third, and the clear-all row comes
        // last.
        assertEquals(Arrays.asList("西溪", "钓场", "运河", "清除历史记录"), history(search));
        ((ViewGroup) search.findViewById(R.id.history_layout)).getChildAt(2).performClick();
        AppRun.settle();
        assertEquals("运河", ((EditText) search.findViewById(R.id.content)).getText().toString());
        assertEquals(Collections.singletonList("运河斤塘"), rows((ListView) search.findViewById(R.id.listview), R.id.lake_name));
        search.finish();

        search = open(tab);
        // Searching 运河 from the history moved it to the front.
        assertEquals(Arrays.asList("运河", "西溪", "钓场", "清除历史记录"), history(search));
        // The clear-all row empties the history at once, leaving only the placeholder.
        search.findViewById(R.id.clear).performClick();
        assertEquals(Collections.singletonList("暂无搜索记录"), history(search));
        search.finish();
        // A newly opened screen also shows only the placeholder, so clearing outlasts the screen.
        assertEquals(Collections.singletonList("暂无搜索记录"), history(open(tab)));
    }
}
