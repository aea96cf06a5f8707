/*
 * Queues a Runnable on the main thread through a Handler bound to the main Looper when the class
 * loads, and can be called from any thread.
 */
package com.android.only.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public final class UiThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    /**
     * 投递到主线程执行，总是排队执行，即使当前已在主线程
     */
    public static void runOnUiThread(Runnable r) {
        MAIN_HANDLER.post(r);
    }
}
