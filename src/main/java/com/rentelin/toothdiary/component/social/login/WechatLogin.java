/*
 * Runs WeChat login. On a background thread it registers the app and sends an auth request; WeChat
 * later returns through WechatDelegateActivity into onResult and onResp. The returned code is
 * exchanged on another background thread for a token, then the profile is fetched. The token is
 * saved and success reported only after both steps work.
 */
package com.rentelin.toothdiary.component.social.login;

import android.content.Intent;

import com.rentelin.toothdiary.component.social.SocialConfig;
import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.delegate.WechatDelegateActivity;
import com.rentelin.toothdiary.component.social.exception.SocialLoginException;
import com.rentelin.toothdiary.component.social.internal.AccessToken;
import com.rentelin.toothdiary.component.social.internal.SocialAction;
import com.rentelin.toothdiary.component.social.internal.TokenStorage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信登录：微信客户端授权得到 code，再向微信开放平台换取 access_token 和用户资料
 */
public class WechatLogin extends SocialAction<LoginHandler, SocialActivity, SocialLoginResult> implements IWXAPIEventHandler {

    /**
     * Read once when the class loads. Setting the system property before then sends both API calls
     * to another base URL.
     */
    private static final String WX_API = System.getProperty("wechat.api.url", "https://api.weixin.qq.com/sns/");

    /**
     * Set on the worker thread in doAction and used in onResult and releaseResources. onResult
     * needs it already set.
     */
    private IWXAPI wxApi;

    public WechatLogin(LoginHandler builder) {
        super(builder);
    }

    @Override
    protected void doAction() {
        // Runs off the calling thread because SDK registration and the install check happen first.
        SocialUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = getBuilder().getAppId();
                    wxApi = WXAPIFactory.createWXAPI(getContext(), appId, true);
                    wxApi.registerApp(appId);
                    if (!wxApi.isWXAppInstalled()) {
                        notifyError(new SocialLoginException(getPlatform(), 3, "主人你未安装微信，或微信版本过低"));
                        return;
                    }
                    // The callback is registered before sendReq so that the delegate Activity can
                    // route WeChat's reply back to this object.
                    WechatDelegateActivity.startShare(WechatLogin.this);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = SocialConfig.getConfig(getPlatform()).scope;
                    // Appending the current time makes the state value differ for each request.
                    req.state = "login" + System.currentTimeMillis();
                    wxApi.sendReq(req);
                } catch (Exception ex) {
                    handleError(ex);
                }
            }
        });
    }

    @Override
    protected void onDelegateReady(SocialActivity delegate) {
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            // A result with no intent is reported as error 99 with an empty message.
            notifyError(new SocialLoginException(getPlatform(), 99, ""));
        } else {
            // The SDK decodes the intent and calls onResp or onReq here.
            wxApi.handleIntent(data, this);
        }
    }

    @Override
    protected void releaseResources() {
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Success goes on to the token exchange, user cancel is reported as a cancel, denied auth
        // as error 6, and any other code as error 99 with WeChat's code and text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The code is only a short-lived grant. The token exchange below turns it into an
                // access token.
                final String code = ((SendAuth.Resp) baseResp).code;
                // Both HTTP requests run on a worker thread, not the thread that delivered the
                // callback.
                SocialUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchTokenAndUser(code);
                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyError(new SocialLoginException(getPlatform(), 6, baseResp.errCode, baseResp.errStr));
                break;
            default:
                notifyError(new SocialLoginException(getPlatform(), 99, baseResp.errCode, baseResp.errStr));
                break;
        }
    }

    private void fetchTokenAndUser(String code) {
        try {
            SocialConfig.PlatformConfig config = SocialConfig.getConfig(getPlatform());
            JSONObject json = new JSONObject(SocialUtils.fetchUrlText(WX_API + "oauth2/access_token?appid=" + config.appId
                    + "&secret=" + config.appSecret + "&code=" + code + "&grant_type=authorization_code"));
            AccessToken token = new AccessToken();
            // getString throws when the reply has no access_token or openid, for example an error
            // reply. That sends control to handleError. refresh_token and expires_in are optional.
            token.accessToken = json.getString("access_token");
            token.openId = json.getString("openid");
            token.refreshToken = json.optString("refresh_token");
            token.expiresIn = json.optLong("expires_in");
            JSONObject info = new JSONObject(SocialUtils.fetchUrlText(WX_API + "userinfo?access_token=" + token.accessToken
                    + "&openid=" + token.openId));
            // The token is saved only after the profile request has succeeded.
            TokenStorage.saveToken(getContext(), getPlatform(), token);
            notifySuccess(new SocialLoginResult(token, info.optString("nickname"), info.optString("headimgurl"),
                    info.optInt("sex") == 1 ? 1 : 0, ""));
        } catch (Exception ex) {
            handleError(ex);
        }
    }
}
