/*
 * Initializes the ad SDK once with this app's id and name; get relies on init having already run
 * in YajiApplication.onCreate.
 */
package com.rentelin.toothdiary.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK：启动时初始化，开屏页从这里取TTAdManager。
 */
public class AdManager {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_APP_ID").appName("牙记").build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
