package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): Weibo is not installed, so a share
 * fails. As the SDK does, the result comes back to the sharing activity as a new intent (on the
 * main thread); the activity passes it to {@link #doResultIntent}, which reports onWbShareFail.
 */
public class WbShareHandler {

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent(activity, activity.getClass());
        result.putExtra(EXTRA_ERR_CODE, ERR_FAIL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new Instrumentation().callActivityOnNewIntent(activity, result);
                }
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        // Only the fail code reaches the callback; any other code is dropped. The SDK also reports
        // success and cancel codes through onWbShareSuccess and onWbShareCancel.
        if (intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL) == ERR_FAIL) {
            callback.onWbShareFail();
        }
    }
}
