package com.alranex.android.geek.view.listener;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alranex.android.geek.utils.Window;

/**
 * When the list scrolls to the bottom, shows the footer loading view and calls back to load more;
 * pull-to-refresh is allowed only when the list is at the top.
 */
public class LoadMoreListener implements AbsListView.OnScrollListener {

    private ListView listView;
    private View footerView;
    private LoadMoreCallBack loadMoreCallBack;
    private OnSwipeIsValidCallBack onSwipeIsValidCallBack;

    public LoadMoreListener(ListView listView, LayoutInflater inflater, LoadMoreCallBack loadMoreCallBack) {
        this.listView = listView;
        this.loadMoreCallBack = loadMoreCallBack;

        // An outer layout wraps footerView, so a hidden footerView takes no height
        LinearLayout footerLayout = new LinearLayout(inflater.getContext());
        LinearLayout footer = new LinearLayout(inflater.getContext());
        footer.setGravity(Gravity.CENTER);
        int padding = Window.toPx(10);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(inflater.getContext()), Window.toPx(20), Window.toPx(20));
        TextView textView = new TextView(inflater.getContext());
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);
        footer.setVisibility(View.GONE);
        footerLayout.addView(footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView = footer;
        listView.addFooterView(footerLayout, null, false);
    }

    public void setOnSwipeIsValidCallBack(OnSwipeIsValidCallBack onSwipeIsValidCallBack) {
        this.onSwipeIsValidCallBack = onSwipeIsValidCallBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling stopped at the last item, the list has data and nothing is loading
        if (scrollState == SCROLL_STATE_IDLE && footerView.getVisibility() != View.VISIBLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && view.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            footerView.setVisibility(View.VISIBLE);
            loadMoreCallBack.loadMore(footerView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onSwipeIsValidCallBack != null) {
            if (firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop())) {
                onSwipeIsValidCallBack.setSwipeEnabledTrue();
            } else {
                onSwipeIsValidCallBack.setSwipeEnabledFalse();
            }
        }
        loadMoreCallBack.onScroll(visibleItemCount);
    }

    public interface LoadMoreCallBack {
        /**
         * Loads more; the caller hides footerView when done.
         */
        void loadMore(View footerView);

        void onScroll(int visibleItemCount);
    }

    public interface OnSwipeIsValidCallBack {
        void setSwipeEnabledTrue();

        void setSwipeEnabledFalse();
    }
}
