/*
 * Arranges tab views from an IndicatorLinker.FragmentTabPagerBase in a horizontal row of equal
 * widths and draws a scroll bar under them. currentItem is the selected tab; it changes through
 * tab clicks or setCurrentItem, which also update each tab's selected state and notify the
 * listener. scrollPosition and scrollOffset follow page scrolling through onPageScrolled and only
 * position the bar. The bar is drawn after the children in dispatchDraw, interpolated between the
 * current tab and the next.
 */
package com.rentelin.toothdiary.view.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;

/**
 * 等宽 tab 条：tab 视图由 FragmentTabPagerBase.getItemView 提供，点击 tab 切换，
 * 滑块跟随页面滚动画在当前 tab 底部。
 */
public class FixedIndicatorView extends LinearLayout {

    private DrawableScrollBar scrollBar;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    private OnTabSelectedListener onTabSelectedListener;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(DrawableScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 item 个 tab（与关联的 ViewPager 同步）
     */
    public void setCurrentItem(int item) {
        // Out-of-range and unchanged items are ignored, so the listener fires only on a real
        // change.
        if (item < 0 || item >= getChildCount() || item == currentItem) {
            return;
        }
        int previous = currentItem;
        currentItem = item;
        // The bar jumps straight to the chosen tab; later onPageScrolled calls move it again.
        scrollPosition = item;
        scrollOffset = 0;
        updateSelected();
        invalidate();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(previous, item);
        }
    }

    /**
     * 由适配器重建全部 tab
     */
    void setAdapter(IndicatorLinker.FragmentTabPagerBase adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is passed for reuse, and each tab gets a click handler bound to its own
            // index.
            View tab = adapter.getItemView(i, null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selection valid when the new adapter has fewer tabs; the listener is not
        // called here.
        if (currentItem >= getChildCount()) {
            currentItem = 0;
        }
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateSelected();
        invalidate();
    }

    void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    /**
     * 页面滚动时移动滑块
     */
    void onPageScrolled(int position, float offset) {
        // Only the bar moves here; currentItem and the tabs' selected state stay as they are.
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentItem);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Also covers a row with no tabs, where position 0 equals the child count of 0.
        if (scrollBar == null || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            // For example, if tab 0 spans 0–100 and tab 1 spans 100–200, an offset of 0.25 gives a
            // bar from 25 to 125.
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }

    interface OnTabSelectedListener {
        void onTabSelected(int previous, int current);
    }
}
