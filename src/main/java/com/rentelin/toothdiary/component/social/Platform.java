/*
 * Lists the social platforms that configuration, login and sharing are keyed by.
 */
package com.rentelin.toothdiary.component.social;

/**
 * <p>描述：平台类型</>
 */
public enum Platform {

    QQ, WeChat, SinaWeiBo,

    QZone, WechatMoments,
}
