/*
 * Takes the background the view was built with and draws it itself, wider than the pager and
 * shifted by only part of the scroll. The background therefore drifts more slowly than the pages
 * drawn over it.
 */
package com.rentelin.toothdiary.view.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 视差 ViewPager：背景图比页面宽，翻页时背景只移动页面位移的一部分（PARALLAX_FACTOR）。
 */
public class ParallaxViewPager extends ViewPager {

    private static final float PARALLAX_FACTOR = 0.3f;

    private Drawable parallaxBackground;

    public ParallaxViewPager(Context context) {
        this(context, null);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 背景由本类自己画，不让 View 按固定位置画
        parallaxBackground = getBackground();
        setBackground(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (parallaxBackground != null && getAdapter() != null && getWidth() > 0) {
            int pages = Math.max(1, getAdapter().getCount());
            // The background width grows by PARALLAX_FACTOR of a page per extra page: four pages
            // on a 1080 px pager give 1080 * 1.9 = 2052 px. left moves by 0.7 of scrollX, so on
            // the last page (scrollX 3240) the background runs from 2268 to 4320, which is exactly
            // the pager's right edge in scrolled coordinates.
            int width = (int) (getWidth() * (1 + (pages - 1) * PARALLAX_FACTOR));
            int left = (int) (getScrollX() * (1 - PARALLAX_FACTOR));
            parallaxBackground.setBounds(left, 0, left + width, getHeight());
            parallaxBackground.draw(canvas);
        }
        // The background is drawn before the children, so the pages cover it.
        super.dispatchDraw(canvas);
    }
}
