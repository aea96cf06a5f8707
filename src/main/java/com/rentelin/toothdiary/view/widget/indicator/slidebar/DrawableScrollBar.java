package com.rentelin.toothdiary.view.widget.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 指示器的滑块：把一张图片按原始大小画在选中 tab 的底部正中
 */
public class DrawableScrollBar {

    private final Drawable drawable;
    private final int fallbackSize;

    public DrawableScrollBar(Context context, Drawable drawable) {
        this.drawable = drawable;
        this.fallbackSize = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 在 [left, right] 这段宽度的水平中点、高度为 height 的区域底部画出滑块
     */
    public void draw(Canvas canvas, float left, float right, int height) {
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallbackSize;
        int barHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallbackSize;
        int centerX = (int) ((left + right) / 2);
        drawable.setBounds(centerX - width / 2, height - barHeight, centerX - width / 2 + width, height);
        drawable.draw(canvas);
    }
}
