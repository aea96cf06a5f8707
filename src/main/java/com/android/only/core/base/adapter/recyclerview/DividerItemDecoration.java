/*
 * Draws a line after every item of a RecyclerView and reserves room for it. getItemOffsets adds
 * the divider thickness below each item in a vertical list, or to its right in a horizontal one,
 * and onDraw paints the drawable into that gap.
 */
package com.android.only.core.base.adapter.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线。orientation 是列表的方向：VERTICAL_LIST（0，竖直列表，行与行之间画横线）或
 * HORIZONTAL_LIST（1，水平列表，列与列之间画竖线）。默认用主题的 listDivider，也可以指定
 * 高度（px）和颜色。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int VERTICAL_LIST = 0;
    private static final int HORIZONTAL_LIST = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;
    private final int orientation;
    private final int dividerSize;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Index 0 is listDivider, the only attribute requested; a theme that defines none leaves
        // this null.
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        if (divider == null) {
            dividerSize = 0;
        } else {
            // The thickness is the drawable's height for a vertical list and its width for a
            // horizontal one.
            dividerSize = orientation == VERTICAL_LIST ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        }
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.divider = new ColorDrawable(dividerColor);
        this.orientation = orientation;
        // In a horizontal list the same value serves as the width of the line.
        this.dividerSize = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Also skips drawables with no intrinsic size, which report -1, as well as a zero size.
        if (divider == null || dividerSize <= 0) {
            return;
        }
        // Any orientation other than 0 is drawn and spaced as a horizontal list.
        if (orientation == VERTICAL_LIST) {
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the item's bottom margin, inside the gap from
            // getItemOffsets, and follows translationY so it moves with animated items. For
            // example, bottom 200, margin 8, translation 0 and size 2 give a line from 208 to 210.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + dividerSize);
            divider.draw(c);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            // Mirrors the vertical case: the line spans the padded height and sits right of the
            // item's end margin.
            divider.setBounds(left, top, left + dividerSize, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            // The last item gets the gap too, matching the line drawn after it.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
