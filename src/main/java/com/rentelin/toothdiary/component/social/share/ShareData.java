/*
 * Collects share content as named parameters in the SocialBuilder store through chained setters,
 * and reads it back through typed getters for the platform share classes. build picks the
 * implementation from the platform: QQ and QZone get QQShare, WeChat and WechatMoments get
 * WechatShare, and every other platform falls through to WeiboShare.
 */
package com.rentelin.toothdiary.component.social.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.internal.SocialBuilder;

import java.util.ArrayList;

/**
 * 分享内容的构造器，build() 按平台给出对应的分享操作（QQ/QQ空间、微信/朋友圈、微博）
 */
public class ShareData extends SocialBuilder<AbsSocialShare> {

    /** 微信缩略图默认边长 */
    private static final int DEFAULT_THUMB_SIZE = 150;

    public ShareData(Context context, Platform platform) {
        super(context, platform);
    }

    public ShareData setTitle(String title) {
        putParam("title", title);
        return this;
    }

    /**
     * 分享的正文，由 {@link #getSummary()} 读出
     */
    public ShareData setText(String text) {
        putParam("summary", text);
        return this;
    }

    public ShareData setTargetUrl(String targetUrl) {
        putParam("targetUrl", targetUrl);
        return this;
    }

    public ShareData setImageUrl(String imageUrl) {
        putParam("imageUrl", imageUrl);
        return this;
    }

    public ShareData setImagePath(String imagePath) {
        putParam("imagePath", imagePath);
        return this;
    }

    public ShareData setBitmap(Bitmap bitmap) {
        putParam("bitmap", bitmap);
        return this;
    }

    public ShareData setAppName(String appName) {
        putParam("appName", appName);
        return this;
    }

    /**
     * 图片：网络地址（String）或 drawable 资源 id（int，同时用作缩略图）
     */
    public ShareData setImage(Object image) {
        // An Integer is treated as a drawable resource id. It is stored as thumbResId and also
        // decoded at once into the bitmap param, replacing any bitmap set earlier. Values that are
        // neither Integer nor String are ignored without error.
        if (image instanceof Integer) {
            int resId = (Integer) image;
            putParam("thumbResId", resId);
            putParam("bitmap", BitmapFactory.decodeResource(getContext().getResources(), resId));
        } else if (image instanceof String) {
            // A String only sets imageUrl and leaves any earlier bitmap in place, so hasImage may
            // still be true through the bitmap.
            putParam("imageUrl", image);
        }
        return this;
    }

    /**
     * 网络缩略图是否按缩略图尺寸采样下载
     */
    public ShareData setNetworkThumb(boolean networkThumb) {
        putParam("networkThumb", networkThumb);
        return this;
    }

    public String getTitle() {
        return getParam("title");
    }

    public String getSummary() {
        return getParam("summary");
    }

    public String getTargetUrl() {
        return getParam("targetUrl");
    }

    public String getImageUrl() {
        return getParam("imageUrl");
    }

    public String getImagePath() {
        return getParam("imagePath");
    }

    public Bitmap getBitmap() {
        return getParam("bitmap");
    }

    public String getAppName() {
        return getParam("appName");
    }

    /**
     * 消息附带信息（微信 messageExt）
     */
    public String getExt() {
        // This class has no setter for the "ext" key, so the value comes only from whatever else
        // has stored that key.
        return getParam("ext");
    }

    /**
     * 网络图片地址列表（QQ空间），没有图片时为 null
     */
    public ArrayList<String> getImageUrls() {
        // Wraps the single imageUrl in a one-element list. For example, "a.png" gives ["a.png"],
        // while null or "" gives null.
        String imageUrl = getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(imageUrl);
        return urls;
    }

    public int getThumbSize() {
        return DEFAULT_THUMB_SIZE;
    }

    public int getThumbResId() {
        // The default applies when the key was never set: 0 here means no resource thumbnail, and
        // isNetworkThumb below falls back to false.
        return getParamOrDefault("thumbResId", 0);
    }

    public boolean isNetworkThumb() {
        return getParamOrDefault("networkThumb", false);
    }

    public boolean hasText() {
        // True when any of summary, title or ext is non-empty. Whitespace-only text still counts.
        return !TextUtils.isEmpty(getSummary()) || !TextUtils.isEmpty(getTitle()) || !TextUtils.isEmpty(getExt());
    }

    public boolean hasImage() {
        // Any one of three image sources is enough: a bitmap, a local path or a network url.
        return getBitmap() != null || !TextUtils.isEmpty(getImagePath()) || !TextUtils.isEmpty(getImageUrl());
    }

    @Override
    public AbsSocialShare build() {
        // Any platform not listed, including Weibo itself, lands in default and gets WeiboShare.
        switch (getPlatform()) {
            case QQ:
            case QZone:
                return new QQShare(this);
            case WeChat:
            case WechatMoments:
                return new WechatShare(this);
            default:
                return new WeiboShare(this);
        }
    }
}
