package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK (a service not rebuilt here): the SDK entry;
 * init hands out the one manager.
 */
public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    /**
     * Context and config go unused, unlike the real init.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }

    /** null until {@link #init} */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
