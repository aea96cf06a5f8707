/*
 * Returns the current display width and height in pixels from the context's resources, which
 * follow the current orientation.
 */
package com.android.only.core.util;

import android.content.Context;

/**
 * 屏幕尺寸工具（像素）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
