/*
 * Shares text and an image to Weibo through the SDK's WbShareHandler, with WeiboDelegateActivity
 * as the host. doAction posts a background task that starts the delegate on the main thread. When
 * the delegate is ready, the message is built on a background thread and sent through a new
 * handler. onResult passes the returned intent back to that handler, whose callbacks report
 * success, cancel or failure.
 */
package com.rentelin.toothdiary.component.social.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.delegate.WeiboDelegateActivity;
import com.rentelin.toothdiary.component.social.exception.SocialShareException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShare extends AbsSocialShare<SocialActivity> implements WbShareCallback {
    /** 微博分享的接口实例 */
    private WbShareHandler shareHandler;

    public WeiboShare(ShareData shareBuilder) {
        super(shareBuilder);
    }

    @Override
    protected void doAction() {
        SocialUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SocialUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WeiboDelegateActivity.start(WeiboShare.this.getContext(),
                                    WeiboShare.this);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handleError(ex);
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onDelegateReady(SocialActivity delegate) {
        // Casts to the Weibo delegate and moves to the overload, which does its work off the main
        // thread.
        onDelegateReady((WeiboDelegateActivity) delegate);
    }

    public void onDelegateReady(final WeiboDelegateActivity activity) {
        // Building the message may download an image, so it runs on the executor, and failures go
        // to handleError.
        SocialUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    shareWithHandler(activity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handleError(ex);
                }
            }
        });
    }

    public WeiboMultiMessage buildMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        // Text and image are added independently, so a message may carry either, both or neither.
        if (builder.hasText()) {
            //设置分享的文本
            weiboMessage.textObject = buildTextObject(builder);
        }

        if (builder.hasImage()) {

            //设置分享的图片
            weiboMessage.imageObject = buildImageObject(builder);
        }
        return weiboMessage;
    }

    private void shareWithHandler(WeiboDelegateActivity ui) {
        //创建微博分享接口实例
        shareHandler = new WbShareHandler(ui);
        //注册到微博客户端
        if (shareHandler.registerApp()) {
            //发送微博分享消息
            shareHandler.shareMessage(buildMessage(), false);
        }
    }

    private TextObject buildTextObject(ShareData builder) {
        TextObject textObject = new TextObject();
        // The text falls back from summary to title to ext. For example, a null summary and a
        // title of "Hi" give "Hi".
        textObject.text = builder.getSummary() != null ? builder.getSummary() :
                builder.getTitle() != null ? builder.getTitle() : builder.getExt();
        return textObject;
    }

    private ImageObject buildImageObject(ShareData builder) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = builder.getBitmap();
        String path = builder.getImagePath();
        String url = builder.getImageUrl();
        // The image is taken from the bitmap, then a non-empty path, then a non-empty URL
        // downloaded sampled to the thumb size. The result is null when nothing usable exists,
        // which leaves the message without an image.
        if (bitmap != null) {
            imageObject.setImageObject(bitmap);
        } else if (path != null && path.length() > 0) {
            imageObject.imagePath = path;
        } else if (url != null && url.length() > 0) {
            bitmap = SocialUtils.loadSampledBitmapFromUrl(url, builder.getThumbSize());
            if (bitmap != null) {
                imageObject.setImageObject(bitmap);
            } else {
                imageObject = null;
            }
        } else {
            imageObject = null;
        }
        return imageObject;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A nonzero request code reports cancel after 100 ms. A zero code first clears pending
        // main-thread callbacks and then lets the handler parse the intent.
        if (requestCode != 0) {
            SocialUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCancel();
                }
            }, 100L);
        } else {
            SocialUtils.removeAllMainCallbacks();
            try {
                shareHandler.doResultIntent(data, this);
            } catch (Exception ex) {
                ex.printStackTrace();
                handleError(ex);
            }
        }
    }

    @Override
    public void onWbShareSuccess() {
        notifySuccess(new ShareHolder());
    }

    @Override
    public void onWbShareCancel() {
        notifyCancel();
    }

    @Override
    public void onWbShareFail() {
        // Failure is reported as code 5 with an empty message.
        notifyError(new SocialShareException(
                getPlatform(), 5, ""));
    }
}
