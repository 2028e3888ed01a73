// Stand-in for com.baoyz.swipemenulistview.SwipeMenu (baoyz SwipeMenuListView, not served): the
// items one row's menu shows.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
