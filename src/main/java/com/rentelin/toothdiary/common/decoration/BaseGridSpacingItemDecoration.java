/*
 * Computes per-item offsets so every column in the grid gets the same width and the gap between
 * cells equals spacing; an item's column is its adapter position modulo spanCount.
 */
package com.rentelin.toothdiary.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格等间距，IncludeEdgeType 决定外边缘是否留间距
 */
public class BaseGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public enum IncludeEdgeType {
        /** 只有格子之间有间距 */
        NONE(false, false),
        /** 左右两边和底边也留间距 */
        LEFT_RIGHT_BOTTON(true, true);

        final boolean leftRight;
        final boolean bottom;

        IncludeEdgeType(boolean leftRight, boolean bottom) {
            this.leftRight = leftRight;
            this.bottom = bottom;
        }
    }

    private final int spanCount;
    private final int spacing;
    private final IncludeEdgeType edgeType;

    public BaseGridSpacingItemDecoration(int spanCount, int spacingPx, IncludeEdgeType edgeType) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.edgeType = edgeType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (edgeType.leftRight) {
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30:
            // every inner gap is 10+20=30, and both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0, which keeps inner gaps at
            // 30 and the edges at 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // With bottom edges every row gets spacing below it; otherwise only rows after the first
        // get it above, so the top and bottom of the grid stay flush.
        if (edgeType.bottom) {
            outRect.bottom = spacing;
        } else if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
