/*
 * Runs Weibo login in stages: doAction opens a delegate activity on the main thread, the
 * delegate's readiness starts SSO authorization, and activity results are passed back into the
 * SsoHandler. On success the SDK token is converted and the user's profile is fetched from the
 * users/show endpoint on a background task. The token is then stored and a SocialLoginResult is
 * delivered. Cancel and failure map to notifyCancel and notifyError.
 */
package com.rentelin.toothdiary.component.social.login;

import android.content.Intent;

import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.delegate.WeiboDelegateActivity;
import com.rentelin.toothdiary.component.social.exception.SocialLoginException;
import com.rentelin.toothdiary.component.social.internal.AccessToken;
import com.rentelin.toothdiary.component.social.internal.SocialAction;
import com.rentelin.toothdiary.component.social.internal.TokenStorage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;

/**
 * 微博登录：在代理界面里 SSO 授权，拿到 token 后向微博开放平台取用户资料
 */
public class WeiboLogin extends SocialAction<LoginHandler, SocialActivity, SocialLoginResult> implements WbAuthListener {

    /**
     * The weibo.api.url system property can override the base URL. Endpoint paths are appended to
     * it directly, so the value must end with a slash.
     */
    private static final String WEIBO_API = System.getProperty("weibo.api.url", "https://api.weibo.com/2/");

    /**
     * Created only once the delegate is ready. onResult ignores results that arrive before then.
     */
    private SsoHandler ssoHandler;

    public WeiboLogin(LoginHandler builder) {
        super(builder);
    }

    @Override
    protected void doAction() {
        SocialUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Passing this lets the delegate call back onDelegateReady and onResult on this
                // same instance.
                WeiboDelegateActivity.start(getContext(), WeiboLogin.this);
            }
        });
    }

    @Override
    protected void onDelegateReady(SocialActivity delegate) {
        ssoHandler = new SsoHandler(delegate);
        ssoHandler.authorize(this);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // The uid comes from the SDK token and is reused in both the profile query and the stored
        // token.
        final AccessToken token = AccessToken.fromOauth2Token(oauth2AccessToken, oauth2AccessToken.getUid());
        SocialUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject(SocialUtils.fetchUrlText(WEIBO_API + "users/show.json?access_token="
                            + token.accessToken + "&uid=" + token.uid));
                    // The token is saved only after the profile request and JSON parse succeed, so
                    // a failed fetch leaves no stored token.
                    TokenStorage.saveToken(getContext(), getPlatform(), token);
                    // Gender "m" maps to 1, and anything else, including a missing field, maps to
                    // 0. optString yields empty strings for absent fields, so none of these values
                    // is null.
                    notifySuccess(new SocialLoginResult(token, info.optString("screen_name"), info.optString("avatar_large"),
                            "m".equals(info.optString("gender")) ? 1 : 0, info.optString("description")));
                } catch (Exception ex) {
                    handleError(ex);
                }
            }
        });
    }

    @Override
    public void cancel() {
        notifyCancel();
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        notifyError(new SocialLoginException(getPlatform(), 5, errorMessage.getErrorMessage()));
    }
}
