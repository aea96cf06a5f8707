/*
 * Collects the children placed on one row (or column) of a flow layout, tracking how far they
 * reach along the main axis and how thick the line is across it. A caller checks canFit before
 * each addView. Once the line is complete, the caller can move it with setMainStart, resize it
 * with setCrossTotal, and record leftover space through the extra counters. The main axis is width
 * when the configuration's orientation is 0, and height otherwise.
 */
package com.rentelin.toothdiary.view.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示FlowLayout中的每一行
 */
class FlowLine {

    private final List<View> views = new ArrayList<View>();
    private int mainStart;
    private int mainEnd;
    /**
     * Largest child thickness without spacing; crossTotal is the largest thickness plus its
     * spacing.
     */
    private int crossMax;
    private int crossTotal;
    /**
     * Extra space given to the line later, accumulated by addMainExtra and addCrossExtra.
     */
    private int mainExtra = 0;
    private int crossExtra = 0;
    private final int maxLength;
    private final LayoutConfiguration config;

    public FlowLine(int maxLength, LayoutConfiguration config) {
        this.maxLength = maxLength;
        this.config = config;
    }

    public void addView(View child) {
        addView(views.size(), child);
    }

    public void addView(int index, View child) {
        FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();
        views.add(index, child);

        // Each add advances from the previous mainEnd whatever the index, so mainStart ends just
        // past the last child and mainEnd also includes its spacing.
        mainStart = mainEnd + lp.getLength();
        mainEnd = mainStart + lp.getSpacingLength();
        crossTotal = Math.max(crossTotal, lp.getThickness() + lp.getSpacingThickness());
        crossMax = Math.max(crossMax, lp.getThickness());
    }

    public boolean canFit(View child) {
        // The child's measured size along the main axis must fit between mainEnd and maxLength,
        // inclusive.
        return (config.getOrientation() == 0 ? child.getMeasuredWidth() : child.getMeasuredHeight()) + mainEnd <= maxLength;
    }

    public int getMainExtra() {
        return mainExtra;
    }

    public int getCrossTotal() {
        return crossTotal;
    }

    public int getMainStart() {
        return mainStart;
    }

    public int getCrossExtra() {
        return crossExtra;
    }

    public List<View> getViews() {
        return views;
    }

    public void setCrossTotal(int crossTotal) {
        // Keeps the gap between total and largest thickness: total 50 and max 40 give a margin of
        // 10, so setCrossTotal(70) makes crossMax 60.
        int crossMaxMargin = this.crossTotal - crossMax;
        this.crossTotal = crossTotal;
        this.crossMax = crossTotal - crossMaxMargin;
    }

    public void setMainStart(int mainStart) {
        // Moves the line but keeps the trailing spacing: start 100 and end 110, then
        // setMainStart(130), give end 140.
        int m = mainEnd - this.mainStart;
        this.mainStart = mainStart;
        this.mainEnd = mainStart + m;
    }

    public void addMainExtra(int extra) {
        this.mainExtra += extra;
    }

    public void addCrossExtra(int extra) {
        this.crossExtra += extra;
    }
}
