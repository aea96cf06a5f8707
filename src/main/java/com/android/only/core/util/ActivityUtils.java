/*
 * Tells whether a Context can still be used for UI work: null is never alive, an Activity is alive
 * until it starts finishing or is destroyed, and any other Context always counts as alive.
 */
package com.android.only.core.util;

import android.app.Activity;
import android.content.Context;

/**
 * Activity 工具
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * context 非空，且不是正在结束或已销毁的 Activity 时为 true
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
