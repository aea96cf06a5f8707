package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the result of a share.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
