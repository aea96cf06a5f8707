/*
 * Signals that a social-platform operation was cancelled, using the fixed error code 4.
 */
package com.rentelin.toothdiary.component.social.exception;

import com.rentelin.toothdiary.component.social.Platform;

/**
 * 操作取消异常
 */
public class SocialCancelException extends SocialException {

    public SocialCancelException(Platform platform) {
        super(platform, 4, "取消操作");
    }
}
