// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (baoyz SwipeMenuListView, not served),
// in the form the app uses: a ListView whose rows, swiped to the left, reveal the menu the creator
// built. A tap on a menu item calls the menu listener, a tap on a row the row listeners.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private Row openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public interface OnMenuItemClickListener {
        /** The row's menu has been swiped open. */
        void onMenuItem(int position, SwipeMenu menu);

        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        void onItemClick(int position);
    }

    /** Wraps each of the app's rows in a Row. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row();
            row.bind(position, adapter.getView(position, row.content, parent));
            return row;
        }
    }

    /** One row: the app's view, with the menu to its right. */
    private class Row extends HorizontalScrollView {
        private final LinearLayout box = new LinearLayout(getContext());
        private final SwipeMenu menu = new SwipeMenu();
        private View content;
        private int position;
        private int menuWidth;
        private boolean swiping;

        Row() {
            super(SwipeMenuListView.this.getContext());
            setHorizontalScrollBarEnabled(false);
            addView(box);
            if (menuCreator != null) {
                // The creator fills each new row's menu once, with no view type set on it, unlike
                // the library, whose adapter sets the row's view type on the menu first so that
                // menus can differ by type.
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            scrollTo(0, 0);
                        }
                    }
                });
                box.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
        }

        void bind(int position, View view) {
            this.position = position;
            scrollTo(0, 0);
            if (view != content) {
                if (content != null) {
                    box.removeView(content);
                }
                content = view;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                box.addView(view, 0, new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            }
            // a row view with a click listener of its own keeps it (the bound rows have ours)
            if (!content.hasOnClickListeners()) content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = Row.this.position;
                    int flat = p + getHeaderViewsCount();
                    performItemClick(Row.this, flat, getItemIdAtPosition(flat));
                    if (swipeListener != null) {
                        swipeListener.onItemClick(p);
                    }
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the app's view is as wide as the list; the menu lies beyond it
            content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /** A released row snaps open or shut; it does not fling. */
        @Override
        public void fling(int velocityX) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && !swiping) {
                swiping = true;
                // An open row on another line shuts only once this row starts to move, whereas the
                // library shuts it already on the touch that goes down on a different row.
                if (openRow != null && openRow != this) {
                    openRow.scrollTo(0, 0);
                }
                if (swipeListener != null) {
                    swipeListener.onSwipeStart(position);
                }
            }
            boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                boolean open = menuWidth > 0 && getScrollX() > menuWidth / 2;
                // The row jumps straight to open or shut, where the library animates the move and
                // also opens on a fast swipe.
                scrollTo(open ? menuWidth : 0, 0);
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(position);
                }
                if (open) {
                    openRow = this;
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItem(position, menu);
                    }
                }
            }
            return handled;
        }
    }
}
