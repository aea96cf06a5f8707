/*
 * Reports whether the active network is connected, using the context saved by ToastUtils.init; it
 * throws if init has not run.
 */
package com.android.only.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具，使用 ToastUtils.init 保存的应用上下文
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 有已连接的网络时为 true
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ToastUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
