package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK (a service not rebuilt here): hands out
 * {@link TTAdNative}s. There is no ad to show: each load reports onError with the
 * SDK's no-ad code (20001), posted on the main thread, as the SDK does when it has no fill.
 */
public class TTAdManager {

    /** 没有可展示的广告 */
    public static final int ERROR_CODE_NO_AD = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
                // The timeout is ignored here; the real SDK calls onTimeout once loading outlasts
                // it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_CODE_NO_AD, "no ad");
                    }
                });
            }
        };
    }
}
