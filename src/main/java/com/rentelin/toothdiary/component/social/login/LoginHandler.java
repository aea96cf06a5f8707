/*
 * Picks the login action for the handler's platform: QQ for both QQ entries, WeChat for both
 * WeChat entries, Weibo otherwise.
 */
package com.rentelin.toothdiary.component.social.login;

import android.content.Context;

import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.internal.SocialAction;
import com.rentelin.toothdiary.component.social.internal.SocialBuilder;

/**
 * 第三方登录的构造器，build() 按平台给出对应的登录操作
 */
public class LoginHandler extends SocialBuilder<SocialAction<LoginHandler, ?, SocialLoginResult>> {

    public LoginHandler(Context context, Platform platform) {
        super(context, platform);
    }

    @Override
    public SocialAction<LoginHandler, ?, SocialLoginResult> build() {
        switch (getPlatform()) {
            case QQ:
            case QZone:
                return new QQLogin(this);
            case WeChat:
            case WechatMoments:
                return new WechatLogin(this);
            // Every platform not listed above, not only Weibo, ends up here.
            default:
                return new WeiboLogin(this);
        }
    }
}
