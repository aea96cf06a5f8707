package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the SDK entry; install keeps the
 * app's AuthInfo.
 */
public final class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
