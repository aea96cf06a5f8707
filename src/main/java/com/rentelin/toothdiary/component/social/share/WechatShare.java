/*
 * Shares text, an image or a web page link to WeChat chats or Moments through the WeChat open SDK.
 * doAction first registers a ForegroundWatcher. On a background task it then creates the API once,
 * checks that WeChat is installed, starts the delegate and sends the request built by sendRequest.
 * The reply reaches onResult, which hands the intent to the SDK so that onResp reports the
 * outcome. If the app comes back to the foreground while the watcher is still active, onResume
 * treats it as a timeout; onResult and releaseResources suppress and unregister the watcher to
 * stop that.
 */
package com.rentelin.toothdiary.component.social.share;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.delegate.WechatDelegateActivity;
import com.rentelin.toothdiary.component.social.exception.SocialShareException;
import com.rentelin.toothdiary.component.social.internal.ForegroundWatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShare extends AbsSocialShare<SocialActivity> implements
        ForegroundWatcher.ResumeListener, IWXAPIEventHandler {

    /**
     * Created lazily on the first doAction and reused afterwards; detached in releaseResources.
     */
    private IWXAPI wxApi;
    /**
     * Watches for the app returning to the foreground. Its suppressed flag decides whether
     * onResume counts as a timeout.
     */
    private ForegroundWatcher lifecycleHelper;

    public WechatShare(ShareData shareBuilder) {
        super(shareBuilder);
    }

    @Override
    protected void doAction() {
        try {
            // Registered before the request goes out, so that a return to the app with no reply is
            // still caught.
            lifecycleHelper = new ForegroundWatcher(builder.getContext(), this);
            lifecycleHelper.register();
            SocialUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The API is created and registered only once per instance; later doAction
                        // calls reuse it.
                        if (wxApi == null) {
                            final String appId = builder.getAppId();
                            wxApi = WXAPIFactory.createWXAPI(
                                    getContext(), appId, true);
                            wxApi.registerApp(appId);
                        }
                        // When WeChat is missing, no delegate is started and no request is sent;
                        // the share ends with error code 3.
                        if (!wxApi.isWXAppInstalled()) {
                            notifyError(new SocialShareException(getPlatform(),
                                    3, 0, "主人你未安装微信，或微信版本过低"));
                            return;
                        }
                        WechatDelegateActivity.startShare(WechatShare.this);
                        sendRequest();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handleError(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(ex);
        }
    }

    private void sendRequest() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage mediaMsg;
        // The content type is chosen by priority. A non-empty target URL gives a web page even
        // when images are set; otherwise a non-empty image list, image path or bitmap gives an
        // image; otherwise text. Example: targetUrl "" with a bitmap set gives an image message.
        if (!TextUtils.isEmpty(builder.getTargetUrl())) {
            mediaMsg = buildWebpageMessage();
            req.transaction = generateTransaction("webpage");
        } else if ((builder.getImageUrls() != null && builder.getImageUrls().size() > 0)
                || !TextUtils.isEmpty(builder.getImagePath()) || builder.getBitmap() != null) {
            Log.e("ContentValues", "shareImpl: 分享图片2");
            mediaMsg = buildImageMessage();
            req.transaction = generateTransaction("img");
            Log.e("ContentValues", "shareImpl: 分享图片");
        } else {
            mediaMsg = buildTextMessage();
            req.transaction = generateTransaction("text");
        }
        req.message = mediaMsg;
        // Only WechatMoments goes to the timeline; every other platform value goes to a chat
        // session.
        req.scene = builder.getPlatform() == Platform.WechatMoments ?
                SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private WXMediaMessage buildTextMessage() {
        WXTextObject textObject = new WXTextObject();
        String title = builder.getTitle();
        String text = builder.getSummary();
        String linkExt = builder.getExt();
        // Text and title fall back to each other, so either summary or title is enough. The
        // description stays the raw summary and may be null.
        textObject.text = text != null ? text : title;

        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = textObject;
        mediaMsg.title = title != null ? title : text;
        mediaMsg.description = text;
        mediaMsg.messageExt = linkExt;
        return mediaMsg;
    }

    private WXMediaMessage buildImageMessage() {
        Log.e("ContentValues", "shareImpl: 分享图片1");
        Bitmap bitmap = builder.getBitmap();
        WXImageObject imageObject = new WXImageObject();
        // When both a bitmap and a path are given, both the image bytes and the path are set on
        // the object.
        if (bitmap != null) {
            imageObject.imageData = SocialUtils.bitmapToBytes(bitmap);
        }
        String imagePath = builder.getImagePath();
        imageObject.imagePath = imagePath;
        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = imageObject;
        // A URL is downloaded only when there is no bitmap and no path; it is sent as the image,
        // and the thumbnail is made from it below.
        if (bitmap == null && TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(builder.getImageUrl())) {
            bitmap = SocialUtils.loadBitmapFromUrl(builder.getImageUrl());
            if (bitmap != null) {
                imageObject.imageData = SocialUtils.bitmapToBytes(bitmap);
            }
        }
        if (bitmap != null) {
            // The image is scaled only when both sides exceed the thumb size. With a thumb size of
            // 150, a 1000x600 image becomes 150x90, while a 1000x100 image is passed on unscaled.
            if (bitmap.getWidth() > builder.getThumbSize() && bitmap.getHeight() > builder.getThumbSize()) {
                Bitmap sizeThumb = scaleBitmap(bitmap);
                // The source is recycled after scaling, unless it is the caller's own bitmap.
                if (bitmap != builder.getBitmap()) {
                    bitmap.recycle();
                }
                bitmap = sizeThumb;
            }
            mediaMsg.thumbData = SocialUtils.squareBitmapToBytes(bitmap, true);
        }
        return mediaMsg;
    }

    private WXMediaMessage buildWebpageMessage() {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = builder.getTargetUrl();

        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = object;
        mediaMsg.title = builder.getTitle();
        mediaMsg.description = builder.getSummary();
        mediaMsg.messageExt = builder.getExt();
        // Any thumbnail is scaled first, and its bytes are taken before the bitmaps are recycled.
        Bitmap thumbmail = loadThumbnail();
        if (thumbmail != null) {
            Bitmap sizeThumb = scaleBitmap(thumbmail);
            // The loaded bitmap is recycled once a scaled copy exists, but never when it is the
            // caller's own bitmap, which the caller may still use.
            if (thumbmail != sizeThumb && thumbmail != builder.getBitmap()) {
                thumbmail.recycle();
            }
            mediaMsg.thumbData = SocialUtils.bitmapToBytes(sizeThumb);
            if (sizeThumb != builder.getBitmap()) {
                sizeThumb.recycle();
            }
        }
        return mediaMsg;
    }

    private Bitmap scaleBitmap(Bitmap src) {
        // The width is fixed to the thumb size and the height keeps the aspect ratio. A 400x300
        // source with a thumb size of 150 gives 150 by (int) 112.5 = 112. Smaller sources are
        // scaled up in the same way.
        return Bitmap.createScaledBitmap(src,
                builder.getThumbSize(),
                (int) (builder.getThumbSize() * ((float) src.getHeight() / (float) src.getWidth())), true);
    }

    private Bitmap loadThumbnail() {
        // Sources are tried in order: the caller's bitmap, a resource id, a decoded file, then the
        // URL (a sampled download when isNetworkThumb). The result is null when none is set or
        // decoding fails.
        String imagePath = builder.getImagePath();
        String imageUrl = builder.getImageUrl();
        int thumbResId = builder.getThumbResId();
        Bitmap bitmap = builder.getBitmap();
        if (bitmap == null) {
            if (thumbResId != 0) {
                Resources resources = getContext().getResources();
                bitmap = BitmapFactory.decodeResource(resources, thumbResId);
            } else if (imagePath != null) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else if (imageUrl != null) {
                if (builder.isNetworkThumb()) {
                    bitmap = SocialUtils.loadSampledBitmapFromUrl(builder.getImageUrl(), builder.getThumbSize());
                } else {
                    bitmap = SocialUtils.loadBitmapFromUrl(builder.getImageUrl());
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onDelegateReady(SocialActivity ui) {
        // Casts to WechatDelegateActivity; that overload does nothing, because the request is
        // already sent from doAction.
        onDelegateReady((WechatDelegateActivity) ui);
    }

    @Override
    protected void releaseResources() {
        if (this.lifecycleHelper != null) {
            // The watcher is suppressed before it is unregistered, so a resume seen in between is
            // not reported as a timeout.
            this.lifecycleHelper.setSuppressed(true);
            this.lifecycleHelper.unregister();
        }
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        try {
            // The watcher is stopped first, so the return to this app that follows the reply is
            // not also reported as a timeout.
            if (lifecycleHelper != null) {
                lifecycleHelper.setSuppressed(true);
                lifecycleHelper.unregister();
            }
            // A missing intent is reported as error code 99 with an empty message.
            if (data == null) {
                notifyError(new SocialShareException(getPlatform(),
                        99, ""));
            } else {
                wxApi.handleIntent(data, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(ex);
        }
    }

    public void onDelegateReady(WechatDelegateActivity delegate) {
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancel maps to notifyCancel, auth denied to code 6, and OK to success. Every other code
        // becomes 99, keeping the SDK code and message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyError(new SocialShareException(getPlatform(),
                        6, baseResp.errCode, baseResp.errStr));
                break;
            case BaseResp.ErrCode.ERR_OK:
                notifySuccess(new ShareHolder());
                break;
            default:
                notifyError(new SocialShareException(getPlatform(),
                        99, baseResp.errCode, baseResp.errStr));
                break;
        }
    }

    @Override
    public void onResume() {
        try {
            // A resume counts as a timeout only while the watcher is set and not suppressed.
            // Exceptions here are logged and swallowed.
            if (lifecycleHelper != null && !lifecycleHelper.isSuppressed()) {
                onTimeout();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The type prefix is joined to the current millis. For example, "img" at 1000 ms gives
     * "img1000"; a null type gives just "1000".
     */
    private static String generateTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }
}
