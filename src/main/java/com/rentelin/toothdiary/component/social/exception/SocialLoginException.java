/*
 * Login-specific SocialException; each constructor passes its arguments unchanged to the matching
 * base constructor, so the platform error code stays 0 unless given explicitly.
 */
package com.rentelin.toothdiary.component.social.exception;

import com.rentelin.toothdiary.component.social.Platform;

/**
 * 登陆异常
 */
public class SocialLoginException extends SocialException {

    public SocialLoginException(Platform platform, int errCode, int platformErrCode, String errMsg) {
        super(platform, errCode, platformErrCode, errMsg);
    }

    public SocialLoginException(Platform platform, int errCode, String errMsg) {
        super(platform, errCode, errMsg);
    }

    public SocialLoginException(Platform platform, int errCode, Throwable t) {
        super(platform, errCode, t);
    }
}
