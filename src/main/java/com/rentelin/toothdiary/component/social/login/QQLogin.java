/*
 * Runs QQ login. It checks that QQ is installed, then opens a delegate Activity on the main
 * thread. When that Activity is ready, it starts the Tencent authorization. The result comes back
 * through onResult to this listener, which then requests the profile. The token is saved and
 * success reported only once the profile arrives.
 */
package com.rentelin.toothdiary.component.social.login;

import android.content.Intent;

import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.QQDelegateActivity;
import com.rentelin.toothdiary.component.social.exception.SocialLoginException;
import com.rentelin.toothdiary.component.social.internal.AccessToken;
import com.rentelin.toothdiary.component.social.internal.SocialAction;
import com.rentelin.toothdiary.component.social.internal.TokenStorage;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录：在代理界面里授权，拿到 openid/access_token 后再取用户资料
 */
public class QQLogin extends SocialAction<LoginHandler, QQDelegateActivity, SocialLoginResult> implements IUiListener {

    /**
     * Created in onDelegateReady and used later in onComplete to get the QQ token for the profile
     * request.
     */
    private Tencent tencentApi;

    public QQLogin(LoginHandler builder) {
        super(builder);
    }

    @Override
    protected void doAction() {
        if (!SocialUtils.isQqInstalled(getContext())) {
            // An app missing or too old is reported with error code 3.
            notifyError(new SocialLoginException(getPlatform(), 3, "主人你未安装QQ，或QQ版本过低"));
            return;
        }
        // The delegate Activity is started on the main thread, whichever thread doAction runs on.
        SocialUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                QQDelegateActivity.start(getContext(), QQLogin.this);
            }
        });
    }

    @Override
    protected void onDelegateReady(QQDelegateActivity ui) {
        // The Tencent instance is created only once the delegate exists, because login needs a
        // live Activity to show authorization from.
        tencentApi = Tencent.createInstance(getBuilder().getAppId(), ui.getApplicationContext());
        tencentApi.login(ui, "all", this);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        try {
            // The SDK parses the returned data and calls onComplete, onError or onCancel here. Any
            // exception it throws goes to handleError.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } catch (Exception ex) {
            handleError(ex);
        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 授权成功，返回 {openid, access_token, expires_in}
     */
    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        final AccessToken token = new AccessToken();
        // optString and optLong give "" and 0 for missing fields instead of throwing.
        token.openId = json.optString("openid");
        token.accessToken = json.optString("access_token");
        token.expiresIn = json.optLong("expires_in");
        new UserInfo(getContext(), tencentApi.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject info = (JSONObject) response;
                // The token is saved only after the profile request succeeds. A failed profile
                // fetch leaves nothing stored.
                TokenStorage.saveToken(getContext(), getPlatform(), token);
                notifySuccess(new SocialLoginResult(token, info.optString("nickname"),
                        info.optString("figureurl_qq_2"), "男".equals(info.optString("gender")) ? 1 : 0, ""));
            }

            @Override
            public void onError(UiError error) {
                // A failed profile request is reported the same way as a failed authorization,
                // with code 5.
                QQLogin.this.onError(error);
            }

            @Override
            public void onCancel() {
                notifyCancel();
            }
        });
    }

    @Override
    public void onError(UiError error) {
        notifyError(new SocialLoginException(getPlatform(), 5, error.errorCode, error.errorMessage));
    }

    @Override
    public void onCancel() {
        notifyCancel();
    }
}
