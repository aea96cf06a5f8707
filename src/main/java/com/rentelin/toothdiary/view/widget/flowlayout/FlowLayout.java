/*
 * Lays out children one after another along a main axis chosen by the configuration, starting a
 * new line when the next child would not fit. Single-line mode or an unbounded measure removes
 * that limit. onMeasure measures every visible child, caches its main and cross sizes in its
 * LayoutParams, groups children into FlowLine objects stored in lines, and sums those lines into
 * the view's size. onLayout then walks the same lines, so it depends on the grouping made by the
 * latest onMeasure. Gravity shifts each line along the main axis, and a flow direction of 1
 * mirrors positions along it.
 */
package com.rentelin.toothdiary.view.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子视图按方向依次排列，放不下时换行（singleLine 时不换行）。
 * 每行由 FlowLine 记录，配置（方向、行距、对齐、排列方向）来自 LayoutConfiguration。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Built once from the XML attributes; orientation, single-line mode, spacing, gravity and flow
     * direction are read from it on every pass.
     */
    private final LayoutConfiguration config;
    /**
     * Filled by onMeasure and read by onLayout; cleared at the start of each measure pass.
     */
    private final List<FlowLine> lines = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new LayoutConfiguration(context, attrs);
    }

    private boolean horizontal() {
        // Orientation 0 is horizontal; any other value is treated as vertical.
        return config.getOrientation() == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int mainMode = horizontal() ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        // Integer.MAX_VALUE as the limit means every child ends up on one line.
        int maxLength = mainMode == MeasureSpec.UNSPECIFIED || config.isSingleLine()
                ? Integer.MAX_VALUE : (horizontal() ? widthSize : heightSize);
        int lineSpacing = (int) config.getLineSpacing();

        lines.clear();
        FlowLine line = new FlowLine(maxLength, config);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            // Must follow child.measure, because it copies the measured width and height.
            lp.measure(child, horizontal());
            // A line is closed only when it already holds a child, so a child longer than the
            // limit still gets a line of its own instead of being dropped.
            if (!line.getViews().isEmpty() && !line.canFit(child)) {
                lines.add(line);
                line = new FlowLine(maxLength, config);
            }
            line.addView(child);
        }
        if (!line.getViews().isEmpty()) {
            lines.add(line);
        }

        int mainUsed = 0;
        int crossUsed = 0;
        for (int i = 0; i < lines.size(); i++) {
            // The main size is the largest getMainStart among lines. The cross size adds up the
            // lines plus the spacing between them; for example, lines of 40 and 30 with spacing 8
            // give 78.
            mainUsed = Math.max(mainUsed, lines.get(i).getMainStart());
            crossUsed += lines.get(i).getCrossTotal() + (i > 0 ? lineSpacing : 0);
        }
        int contentWidth = horizontal() ? mainUsed : crossUsed;
        int contentHeight = horizontal() ? crossUsed : mainUsed;
        // resolveSize lets an EXACTLY or AT_MOST spec override the content size.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final size, which may differ from the limit used in onMeasure.
        int mainSize = horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int gravity = config.getGravity();
        boolean reverse = config.getFlowDirection() == 1;
        int lineSpacing = (int) config.getLineSpacing();
        int cross = 0;
        for (FlowLine line : lines) {
            // 行内对齐：按 gravity 把整行在主方向上平移
            int free = Math.max(0, mainSize - line.getMainStart());
            int mainGravity = horizontal() ? gravity & Gravity.HORIZONTAL_GRAVITY_MASK : gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int shift = 0;
            if (mainGravity == Gravity.CENTER_HORIZONTAL || mainGravity == Gravity.CENTER_VERTICAL) {
                shift = free / 2;
            } else if (mainGravity == Gravity.RIGHT || mainGravity == Gravity.BOTTOM) {
                shift = free;
            }
            int main = shift;
            for (View child : line.getViews()) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int startMargin = horizontal() ? lp.leftMargin : lp.topMargin;
                // Only the start margin on the cross axis is added, so children in a line align at
                // their top (or left) edge plus their own margin.
                int crossMargin = horizontal() ? lp.topMargin : lp.leftMargin;
                int childMain = main + startMargin;
                if (reverse) {
                    // Mirrors the position along the main axis; with 300px available, a child at
                    // 10 with length 50 moves to 240.
                    childMain = mainSize - childMain - lp.getLength();
                }
                int childCross = cross + crossMargin;
                if (horizontal()) {
                    int left = getPaddingLeft() + childMain;
                    int top = getPaddingTop() + childCross;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                } else {
                    int left = getPaddingLeft() + childCross;
                    int top = getPaddingTop() + childMain;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                // The next child starts after this child's length and both of its main-axis
                // margins.
                main += lp.getLength() + lp.getSpacingLength();
            }
            // Lines stack along the cross axis using each line's getCrossTotal, with lineSpacing
            // added after every line.
            cross += line.getCrossTotal() + lineSpacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything else passed to addView is converted through generateLayoutParams, which is why
        // the casts in onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margin params keep their margins; plain params keep width and height with zero margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * 子视图的布局参数；length/thickness 为测量后子视图在主方向/交叉方向上的尺寸，
     * spacing 为对应方向上的外边距之和。
     */
    public static class LayoutParams extends MarginLayoutParams {

        private int length;
        private int spacingLength;
        private int thickness;
        private int spacingThickness;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Called after the child is measured. On a horizontal flow, length is the width and
         * thickness the height; on a vertical flow the roles swap.
         */
        void measure(View child, boolean horizontal) {
            length = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            spacingLength = horizontal ? leftMargin + rightMargin : topMargin + bottomMargin;
            thickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
            spacingThickness = horizontal ? topMargin + bottomMargin : leftMargin + rightMargin;
        }

        public int getLength() {
            return length;
        }

        public int getSpacingLength() {
            return spacingLength;
        }

        public int getThickness() {
            return thickness;
        }

        public int getSpacingThickness() {
            return spacingThickness;
        }
    }
}
