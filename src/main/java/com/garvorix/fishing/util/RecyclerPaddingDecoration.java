/*
 * Spaces the items of a grid RecyclerView: left space on every item, right space outside the first
 * column, and bottom space by row.
 */
package com.garvorix.fishing.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerPaddingDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int bottom;

    public RecyclerPaddingDecoration(int leftRight, int bottom) {
        this.leftRight = leftRight;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast is unchecked, so the list must use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalCount = layoutManager.getItemCount();
        int childPosition = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();

        int row = totalCount / spanCount;
        // With 3 spans, positions 0, 3 and 6 are first-column items and get no right space.
        if (childPosition % spanCount == 0) {
            outRect.left = leftRight;
            outRect.right = 0;
        } else {
            outRect.left = leftRight;
            outRect.right = leftRight;
        }
        // Any position below totalCount passes this test: with 10 items and 3 spans, row is 3 and
        // the last position gives 9/3 = 3.
        if (childPosition / spanCount <= row) {
            outRect.bottom = bottom;
        }
    }
}
