/*
 * Adds spacing around grid cells. Cells in the first column get only a left gap, other cells get
 * equal left and right gaps, and cells get a bottom gap according to their row. It needs a
 * GridLayoutManager, because the cast fails with any other manager.
 */
package com.garvorix.fishing.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDefaultGridDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int bottom;

    public RecyclerDefaultGridDecoration(int leftRight, int bottom) {
        this.leftRight = leftRight;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalSize = layoutManager.getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        // rowCount counts full rows: 7 items in 3 columns gives 2, and pos 6 is in row 2, so it
        // still gets the bottom gap.
        int rowCount = totalSize / spanCount;

        if ((pos % spanCount) == 0) {// 左边
            outRect.left = leftRight;
            outRect.right = 0;
        }
        else {// 其他列
            outRect.left = leftRight;
            outRect.right = leftRight;
        }

        if ((pos / spanCount) <= rowCount) {
            outRect.bottom = bottom;
        }
    }
}
