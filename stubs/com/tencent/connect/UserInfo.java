package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (a service not rebuilt here): the profile of the signed-in account,
 * answered on the main thread: {"ret":0,"nickname":..,"figureurl_qq_2":"","gender":""} for an
 * account that {@link Tencent#setAuthorizedAccount} signed in (no picture, no gender), else
 * onError.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // The real SDK fetches this profile from the QQ open platform over the network; here it is
        // built locally from the token.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.getOpenId() == null) {
                    listener.onError(new UiError(Tencent.ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("nickname", token.getNickname());
                    info.put("figureurl_qq_2", "");
                    info.put("gender", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
