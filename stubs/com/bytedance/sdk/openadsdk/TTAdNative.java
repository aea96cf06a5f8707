package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (a service not rebuilt here): loads ads; there is never an ad to
 * show, so every load ends in the listener's onError.
 */
public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
