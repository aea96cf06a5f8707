/*
 * Static entry points for the social component: login and share each get a new handler for the
 * given platform, while createInternal returns the token stored for that platform instead of
 * creating one.
 */
package com.rentelin.toothdiary.component.social;

import android.content.Context;

import com.rentelin.toothdiary.component.social.internal.AccessToken;
import com.rentelin.toothdiary.component.social.internal.TokenStorage;
import com.rentelin.toothdiary.component.social.login.LoginHandler;
import com.rentelin.toothdiary.component.social.share.ShareData;

/**
 * <p>描述：Social SDK 对外抽象工厂</>
 */
public class SocialFactory {

    public static LoginHandler createLogin(Context context, Platform platform) {
        return new LoginHandler(context, platform);
    }

    public static ShareData createShare(Context context, Platform platform) {
        return new ShareData(context, platform);
    }

    public static AccessToken createInternal(Context context, Platform platform) {
        return TokenStorage.loadToken(context, platform);
    }
}
