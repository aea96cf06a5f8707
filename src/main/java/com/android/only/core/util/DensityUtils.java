/*
 * Converts dp to pixels by display density, adding 0.5 before truncating: 3dp at density 1.5 is
 * 4.5, and adding 0.5 gives 5.
 */
package com.android.only.core.util;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
