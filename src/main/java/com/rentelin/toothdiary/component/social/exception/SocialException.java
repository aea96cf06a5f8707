/*
 * Base checked exception for social login and share failures, carrying the platform, an internal
 * error code and, optionally, the platform's own error code next to the message or cause.
 */
package com.rentelin.toothdiary.component.social.exception;

import com.rentelin.toothdiary.component.social.Platform;

/**
 * 基本异常类
 */
public class SocialException extends Exception {
    /* 平台 */
    private Platform mPlatform;
    /* 错误码 */
    private int mErrCode;
    /* 平台错误码 */
    private int mPlatformErrCode = 0;

    public SocialException(Platform platform,
                           int errCode,
                           int platformErrCode,
                           String errMsg) {
        super(errMsg);
        this.mPlatform = platform;
        this.mErrCode = errCode;
        this.mPlatformErrCode = platformErrCode;
    }

    /**
     * Leaves the platform error code at its default of 0.
     */
    public SocialException(Platform platform,
                           int errCode,
                           String errMsg) {
        super(errMsg);
        this.mPlatform = platform;
        this.mErrCode = errCode;
    }

    public SocialException(Platform platform,
                           int errCode,
                           Throwable t) {
        super("异常", t);
        this.mPlatform = platform;
        this.mErrCode = errCode;
    }

    /**
     * Used when only a cause is known, as SocialAction.handleError does; the error code defaults
     * to 100 and the message is fixed.
     */
    public SocialException(Platform platform,
                           Throwable t) {
        super("异常", t);
        this.mPlatform = platform;
        this.mErrCode = 100;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public int getPlatformErrCode() {
        return mPlatformErrCode;
    }
}
