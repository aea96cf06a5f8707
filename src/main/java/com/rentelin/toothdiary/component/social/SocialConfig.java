/*
 * Keeps one process-wide configuration per platform in a static map, filled by the register
 * methods and read with getConfig. Registering a platform again replaces its entry.
 */
package com.rentelin.toothdiary.component.social;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：Social SDK 配置</>
 */
@SuppressWarnings("WeakerAccess")
public class SocialConfig {

    @SuppressWarnings("CanBeFinal")
    private static Map<Platform, PlatformConfig> configs = new HashMap<>();

    /**
     * Returns null for a platform that was never registered.
     */
    public static PlatformConfig getConfig(Platform platform) {
        return configs.get(platform);
    }


    // 注册QQ
    public static void registerQq(String clientId, String clientKeySecret, String appName) {
        PlatformConfig config = new PlatformConfig();
        config.appId = clientId;
        config.appKey = clientKeySecret;
        config.appSecret = appName;
        configs.put(Platform.QQ, config);
        configs.put(Platform.QZone, config);
    }


    /**
     * WeChat and WechatMoments share one config object, so changing it affects both.
     */
    public static void registerWeChat(String appId, String appKey, String appSecret, String scope) {
        PlatformConfig config = new PlatformConfig();
        config.appId = appId;
        config.appKey = appKey;
        config.appSecret = appSecret;
        config.scope = scope;
        configs.put(Platform.WeChat, config);
        configs.put(Platform.WechatMoments, config);
    }


    public static void registerSinaWeibo(Context context, String appId, String appKey, String redirectUrl, String appSecret) {
        PlatformConfig config = new PlatformConfig();
        config.appId = appId;
        config.appKey = appKey;
        config.appSecret = appSecret;
        config.redirectUrl = redirectUrl;
        configs.put(Platform.SinaWeiBo, config);
        // Besides storing the config, installs the Weibo SDK, passing redirectUrl as both of the
        // last two AuthInfo arguments.
        WbSdk.install(context, new AuthInfo(context, appId, redirectUrl, redirectUrl));
    }


    /**
     * Any field a register method doesn't set stays null.
     */
    public static class PlatformConfig {
        public String appId;
        public String appKey;
        public String appSecret;
        public String redirectUrl;
        public String scope;
    }
}
