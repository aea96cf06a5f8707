/*
 * Default share listener that shows a progress dialog keyed "share" on start and reports cancel,
 * error and success with toasts. It removes the dialog in onFinish, which the main-thread wrapper
 * sends after each of those three events.
 */
package com.rentelin.toothdiary.component.social;

import android.content.Context;
import android.text.TextUtils;

import com.android.only.core.util.ActivityUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.component.social.exception.SocialException;
import com.rentelin.toothdiary.component.social.share.ShareHolder;
import com.rentelin.toothdiary.component.social.utils.DialogManager;

import java.lang.ref.WeakReference;

/**
 * 分享的回调
 * 一般用这个就可以了有特殊的需求就实现PlatformListener
 */
public class ShareCallback implements PlatformListener<ShareHolder> {

    /**
     * Held weakly so a pending share doesn't keep the Context from being collected.
     */
    protected WeakReference<Context> contextRef;


    public ShareCallback(Context context) {
        this.contextRef = new WeakReference<>(context);
    }


    private void showSharing() {
        Context context = contextRef.get();
        // If the Context has been collected or is no longer alive, no dialog is built.
        if (ActivityUtils.isAlive(context)) {
            DialogManager.getInstance()
                .buildDialog(context, "share", "       分享中...       ", false, true)
                .show();
        }
    }

    private void dismissSharing() {
        // Uses the same "share" key as showSharing, so it removes the dialog built there.
        DialogManager.getInstance().dismissAndRemove("share");
    }

    @Override
    public void onStart(Platform platform) {
        showSharing();
    }

    @Override
    public void onCancel(Platform platform) {
        ToastUtils.show("分享取消");
    }

    @Override
    public void onError(Platform platform, SocialException exception) {
        // A null exception or an empty message falls back to a generic failure text.
        if (exception == null || TextUtils.isEmpty(exception.getMessage())) {
            ToastUtils.show("分享失败");
        } else {
            ToastUtils.show(exception.getMessage());
        }
    }

    @Override
    public void onSuccess(Platform platform, ShareHolder data) {
        ToastUtils.show("欧耶！分享成功 \\(•\u3142•)/");
    }

    @Override
    public void onFinish(Platform platform) {
        dismissSharing();
    }
}
