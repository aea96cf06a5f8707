package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (a service not rebuilt here): QQ is not installed, so share and
 * sign-in report onError (code 110401, QQ not installed) to the listener, posted on the main
 * thread. Only a test's own call to {@link #setAuthorizedAccount(String, String, String)} makes
 * sign-in complete with that account.
 */
public class Tencent {

    /** 未安装QQ */
    public static final int ERROR_QQ_NOT_INSTALLED = 110401;

    /** 测试用：QQ 登录返回的帐号；null 表示未安装QQ */
    private static String authorizedOpenId;
    private static String authorizedAccessToken;
    private static String authorizedNickname;

    /** 本实例登录成功的帐号 */
    private QQToken qqToken = new QQToken(null, null, null);

    private Tencent() {
    }

    /** Test-only switch: QQ sign-in completes with this account (null openId: QQ absent). */
    public static void setAuthorizedAccount(String openId, String accessToken, String nickname) {
        authorizedOpenId = openId;
        authorizedAccessToken = accessToken;
        authorizedNickname = nickname;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        postNotInstalled(listener);
    }

    /** 登录成功时 onComplete 收到 {"ret":0,"openid":..,"access_token":..,"expires_in":..} */
    public void login(Activity activity, String scope, final IUiListener listener) {
        if (authorizedOpenId == null) {
            postNotInstalled(listener);
            return;
        }
        // Real login opens QQ's sign-in screen; here the preset account signs in at once and scope
        // is ignored.
        qqToken = new QQToken(authorizedOpenId, authorizedAccessToken, authorizedNickname);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", authorizedOpenId);
            response.put("access_token", authorizedAccessToken);
            // Fixed at 7776000 s, 90 days; the real answer carries the server's lifetime.
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** 结果已直接交给监听，这里没有要处理的返回 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void postNotInstalled(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
            }
        });
    }
}
