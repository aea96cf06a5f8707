/*
 * Persists one serialized AccessToken per platform family in a SharedPreferences file, keyed by a
 * platform prefix joined to a fixed suffix; loadToken reverses saveToken and clearAll wipes the
 * whole file.
 */
package com.rentelin.toothdiary.component.social.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentelin.toothdiary.component.social.Platform;

public class TokenStorage {

    private static final String PREFS_NAME = "com_flytone_social_sdk";
    private static final String ACCESS_TOKEN_KEY = "access_token";

    /**
     * 清除本地保存的所有AccessToken
     */
    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();
            // Clears every key in this preferences file and commits synchronously, unlike
            // saveToken's asynchronous apply.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 保存
     *
     * @param platform    平台
     * @param accessToken 实体
     */
    public static void saveToken(Context context, Platform platform, AccessToken accessToken) {
        if (context != null && accessToken != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
            String json = AccessToken.toJson(accessToken);
            // A token that fails to serialize is silently not stored.
            if (json != null) {
                sp.edit().putString(platformKeyPrefix(platform) + ACCESS_TOKEN_KEY, json).apply();
            }
        }
    }

    /**
     * 根据平台获取保存的操作{@link AccessToken}
     *
     * @param context  context
     * @param platform 平台
     */
    public static AccessToken loadToken(Context context, Platform platform) {
        AccessToken accessToken = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
            String json = sp.getString(platformKeyPrefix(platform) + ACCESS_TOKEN_KEY, null);
            if (json != null) {
                // Null if nothing was saved or the stored JSON cannot be parsed.
                accessToken = AccessToken.fromJson(json);
            }
        }
        return accessToken;
    }

    /**
     * 用于保存本地信息时生成前缀Key
     */
    private static String platformKeyPrefix(Platform platform) {
        String prefix = "";
        // WeChat and WechatMoments share one key, as do QQ and QZone; e.g. WeChat gives
        // "wechataccess_token". Any platform not listed keeps the empty prefix and uses the bare
        // suffix key, and a null platform throws NullPointerException here.
        switch (platform) {
            case WeChat:
            case WechatMoments:
                prefix = "wechat";
                break;
            case QQ:
            case QZone:
                prefix = "qq";
                break;
            case SinaWeiBo:
                prefix = "weibo";
                break;
        }
        return prefix;
    }

}
