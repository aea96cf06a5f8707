/*
 * Share-specific SocialException whose constructors forward straight to the base class, letting
 * callers tell share failures from login failures by type while keeping the same codes.
 */
package com.rentelin.toothdiary.component.social.exception;

import com.rentelin.toothdiary.component.social.Platform;

/**
 * 分享异常
 */
public class SocialShareException extends SocialException {

    public SocialShareException(Platform platform, int errCode, int platformErrCode, String errMsg) {
        super(platform, errCode, platformErrCode, errMsg);
    }

    public SocialShareException(Platform platform, int errCode, String errMsg) {
        super(platform, errCode, errMsg);
    }

    public SocialShareException(Platform platform, int errCode, Throwable t) {
        super(platform, errCode, t);
    }
}
