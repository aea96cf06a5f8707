package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): Weibo is not installed, so a
 * sign-in reports onFailure (Weibo not installed) to the listener, posted on the main thread. Only
 * a test's own call to {@link #setAuthorizedAccount(String, String)} makes it succeed with that
 * account, which is handed on to the open platform's web stand-in (server.OpenPlatformApi) that
 * answers its profile.
 */
public class SsoHandler {

    /** 测试用：微博登录返回的帐号；null 表示未安装微博 */
    private static String authorizedUid;
    private static String authorizedAccessToken;

    public SsoHandler(Activity activity) {
    }

    /** Test-only switch: Weibo sign-in succeeds with this account (null uid: Weibo absent). */
    public static void setAuthorizedAccount(String uid, String accessToken) {
        authorizedUid = uid;
        authorizedAccessToken = accessToken;
        server.OpenPlatformApi.authorizeWeibo(uid, accessToken);
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = authorizedUid;
        final String accessToken = authorizedAccessToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博"));
                } else {
                    // 与微博一样，令牌有效期 30 天
                    listener.onSuccess(new Oauth2AccessToken(uid, accessToken, "",
                            System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
                }
            }
        });
    }

    /** 结果已直接交给监听，这里没有要处理的返回 */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
