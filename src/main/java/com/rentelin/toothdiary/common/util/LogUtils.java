/*
 * Writes API responses and exceptions to logcat under a single tag.
 */
package com.rentelin.toothdiary.common.util;

import android.util.Log;

import com.rentelin.toothdiary.common.http.model.LzyResponse;

/**
 * 调试日志：接口返回和异常
 */
public final class LogUtils {

    private static final String TAG = "ToothDiary";

    private LogUtils() {
    }

    /**
     * 打印接口返回（code、success、message、data）
     */
    public static void logResponse(LzyResponse<?> response) {
        // String.valueOf turns a null response into "null" instead of throwing.
        Log.d(TAG, String.valueOf(response));
    }

    public static void logException(Exception e) {
        // The exception is passed as the throwable so its stack trace is logged too.
        Log.e(TAG, String.valueOf(e), e);
    }
}
