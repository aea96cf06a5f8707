/*
 * Shares content to QQ chats or Qzone through the Tencent SDK, using QQDelegateActivity as the
 * host screen. doAction checks that QQ is installed and then starts the delegate on the main
 * thread. When the delegate reports ready through onDelegateReady, dispatchShare creates the
 * Tencent instance and builds the request bundle for the current platform. Activity results come
 * back through onResult into the SDK, which calls this object's IUiListener methods to report
 * success, error or cancel. tencentApi is set only in dispatchShare, so both share methods depend
 * on that call order.
 */
package com.rentelin.toothdiary.component.social.share;

import android.content.Intent;
import android.os.Bundle;

import com.android.only.core.util.BitmapUtils;
import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.QQDelegateActivity;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.exception.SocialShareException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShare extends AbsSocialShare<QQDelegateActivity> implements IUiListener {
    /**
     * Created in each dispatchShare from the app id and the delegate's application context; it
     * stays null until the delegate is ready.
     */
    private Tencent tencentApi;

    public QQShare(ShareData shareBuilder) {
        super(shareBuilder);
    }

    @Override
    protected void doAction() {
        try {
            // When the check fails, no screen is opened and the share ends with error code 3.
            if (!SocialUtils.isQqInstalled(builder.getContext())) {
                notifyError(new SocialShareException(getPlatform(),
                        3, 0, "主人你未安装QQ，或QQ版本过低"));
                return;
            }
            // The delegate must be started on the main thread; it later calls back into
            // onDelegateReady.
            SocialUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    QQDelegateActivity.start(getBuilder().getContext(), QQShare.this);
                }
            });
        } catch (Exception ex) {
            // Any exception during the check or the launch is reported as error code 100 instead
            // of being thrown.
            ex.printStackTrace();
            notifyError(new SocialShareException(getPlatform(), 100,
                    0, "分享失败"));
        }
    }

    @Override
    protected void releaseResources() {

    }

    public void dispatchShare(QQDelegateActivity ui) {
        tencentApi = Tencent.createInstance(builder.getAppId(), ui.getApplicationContext());
        // Every platform other than QQ, including QZone, takes the Qzone path.
        if (Platform.QQ == getPlatform()) {
            shareToQQ(ui);
        }else {
            shareToQzone(ui);
        }
    }

    private void shareToQQ(QQDelegateActivity ui) {
        Bundle params = new Bundle();
        // req_type stays 1 (link form) unless an image is present and there is no target URL.
        // Example: bitmap set and targetUrl null gives 5; bitmap plus targetUrl gives 1, and then
        // only imageUrl carries a picture.
        int shareType = 1;
        if ((builder.getImagePath() != null || builder.getBitmap() != null)
                && builder.getTargetUrl() == null) {
            shareType = 5;
        }
        params.putInt("req_type", shareType);
        if (5 == shareType) {
            // A bitmap takes priority over imagePath. It is first saved to a file because the
            // request carries a local path, not pixel data.
            if (builder.getBitmap() != null) {
                String path = BitmapUtils.saveBitmap(builder.getBitmap(), "qq_share");
                params.putString("imageLocalUrl", path);
            } else {
                params.putString("imageLocalUrl", builder.getImagePath());
            }
        } else {
            // In the link form, null fields are put into the bundle as they are.
            params.putString("title", builder.getTitle());
            params.putString("targetUrl", builder.getTargetUrl());
            params.putString("summary", builder.getSummary());
            params.putString("imageUrl", builder.getImageUrl());
        }
        if (builder.getAppName() != null) {
            params.putString("appName", builder.getAppName());
        }
        /*QQ分享时，设置为1时为QQ空间分享*/
        if (getPlatform() == Platform.QZone) {
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        tencentApi.shareToQQ(ui, params, this);
    }

    private void shareToQzone(QQDelegateActivity ui) {
        Bundle params = new Bundle();
        // Unlike shareToQQ, only imagePath selects type 5 here, so a bitmap alone is sent in the
        // link form.
        int shareType = 1;
        if (builder.getImagePath() != null
                && builder.getTargetUrl() == null) {
            shareType = 5;
        }
        params.putInt("req_type", shareType);
        if (5 == shareType) {
            // For type 5 the list holds the local imagePath.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(builder.getImagePath());
            params.putStringArrayList("imageUrl", paths);
            if (builder.getTitle() != null) {
                String text = builder.getTitle();
                params.putString("title", text);
            }
        } else {
            params.putString("title", builder.getTitle());
            params.putString("summary", builder.getSummary());
            params.putString("targetUrl", builder.getTargetUrl());
            ArrayList<String> urls = builder.getImageUrls();
            // A missing list is replaced with an empty one, so the bundle always has an imageUrl
            // list.
            if (urls == null) {
                urls = new ArrayList<>();
            }
            params.putStringArrayList("imageUrl", urls);
        }
        if (builder.getAppName() != null) {
            params.putString("appName", builder.getAppName());
        }
        tencentApi.shareToQzone(ui, params, this);
    }

    @Override
    public void onDelegateReady(QQDelegateActivity ui) {
        dispatchShare((QQDelegateActivity) ui);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        try {
            // A request code, result code and data that are all zero or null are treated as a
            // timeout and not passed to the SDK.
            if (requestCode == 0 && resultCode == 0 && data == null) {
                //timeout
                onTimeout();
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Parsing failures from the SDK go to handleError instead of a listener callback.
            handleError(ex);
        }
    }

    @Override
    public void onComplete(Object response) {
        notifySuccess(new ShareHolder());
    }

    @Override
    public void onError(UiError error) {
        // Code 99 is the default for unlisted SDK codes and for a null error. A null error also
        // gives an empty message and a raw code of 0.
        int errCode = 99;
        String errStr = error != null ? error.errorMessage : "";

        if (error != null) {
            // The listed SDK codes map to 5 and 110401 maps to 3. The raw SDK code is still passed
            // as the second code.
            switch (error.errorCode) {
                case 100044:
                case 110404:
                case 110406:
                case 110407:
                case 110503:
                    errCode = 5;
                    break;
                case 110401:
                    errCode = 3;
                    break;
                default:
                    break;
            }
        }
        notifyError(new SocialShareException(getPlatform(), errCode,
                error != null ? error.errorCode : 0, errStr));
    }

    @Override
    public void onCancel() {
        notifyCancel();
    }
}
