/*
 * Holds the flow layout options read from XML and normalizes each one in its setter. The layout
 * therefore only sees orientation and flow direction of 0 or 1, non-negative line spacing, and a
 * gravity that has both a horizontal and a vertical part.
 */
package com.rentelin.toothdiary.view.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.rentelin.toothdiary.R;

/**
 * 保存FlowLayout配置的类，用于FlowLayout的测量和布局
 */
class LayoutConfiguration {

    private int orientation = 0;
    private boolean singleLine = false;
    private float lineSpacing = 0f;
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private int flowDirection = 0;

    public LayoutConfiguration(Context context, AttributeSet attrs) {
        // Attributes are read by index in the FlowLayout styleable and pass through the setters,
        // so XML values get the same normalization; the array is recycled in finally even if a
        // read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            setOrientation(array.getInteger(1, 0));
            setSingleLine(array.getBoolean(2, false));
            setLineSpacing(array.getFloat(4, 0));
            setGravity(array.getInteger(0, 0));
            setFlowDirection(array.getInteger(3, 0));
        } finally {
            array.recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    // 1为纵向，其余值都按横向(0)处理
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            this.orientation = orientation;
        } else {
            this.orientation = 0;
        }
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        // A negative spacing is clamped to 0.
        this.lineSpacing = Math.max(0, lineSpacing);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // A missing axis gets a default: 0, the value when the attribute is absent, becomes TOP |
        // LEFT, and CENTER_VERTICAL alone becomes CENTER_VERTICAL | LEFT.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        this.gravity = gravity;
    }

    public int getFlowDirection() {
        return flowDirection;
    }

    public void setFlowDirection(int flowDirection) {
        // Any value other than 1 falls back to 0.
        if (flowDirection == 1) {
            this.flowDirection = flowDirection;
        } else {
            this.flowDirection = 0;
        }
    }
}
