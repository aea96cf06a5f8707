/*
 * Compares the device's SDK_INT with a given API level.
 */
package com.rentelin.toothdiary.common.util;

import android.os.Build;

public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * 系统版本是否不低于 apiLevel
     */
    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
