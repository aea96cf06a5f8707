/*
 * Numeric platformType codes sent with third-party logins (Wechat 2, QQ 3), each with a display
 * name in desc.
 */
package com.rentelin.toothdiary.view.activity;

/**
 * 第三方平台类型枚举
 */

public enum UserLoginPlatformTypeEnum {

    Wechat(2L, "微信"),
    QQ(3L, "QQ");

    public long val;
    public String desc;

    UserLoginPlatformTypeEnum(long val, String desc) {
        this.val = val;
        this.desc = desc;
    }
}
