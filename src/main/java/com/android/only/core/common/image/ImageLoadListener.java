/*
 * Callback that ImageLoader's buildRequest calls with the decoded drawable or with Glide's
 * exception.
 */
package com.android.only.core.common.image;

import android.graphics.drawable.Drawable;

/**
 * ImageLoader 加载结果的回调，在主线程调用
 */
public interface ImageLoadListener {

    void onLoaded(Drawable drawable);

    /**
     * @param e 失败原因，可能为 null
     */
    void onFailed(Exception e);
}
