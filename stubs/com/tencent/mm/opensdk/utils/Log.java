package com.tencent.mm.opensdk.utils;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): the SDK's log helper, over
 * android.util.Log.
 */
public final class Log {

    private Log() {
    }

    /**
     * Real Log also offers v, i and w.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
