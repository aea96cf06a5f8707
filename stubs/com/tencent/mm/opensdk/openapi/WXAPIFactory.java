package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): WeChat is not installed, so
 * {@link IWXAPI#isWXAppInstalled()} is false and no request is sent. Only a test's own call to
 * {@link #setAuthorizedCode(String)} makes WeChat present for sign-in: a {@link SendAuth.Req} is
 * then answered the way WeChat answers, by starting the app's {@code .wxapi.WXEntryActivity} with
 * the response, which {@link IWXAPI#handleIntent} hands to the handler as a {@link SendAuth.Resp}
 * carrying that code. The code is handed on to the open platform's web stand-in
 * (server.OpenPlatformApi), which exchanges it for that account's token and profile. While WeChat
 * is present, a share request is taken and kept for the test to read ({@link #lastShared()}).
 */
public final class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /** 测试用：微信授权登录返回的 code；null 表示未安装微信 */
    private static String authorizedCode;
    private static SendMessageToWX.Req lastShared;

    private WXAPIFactory() {
    }

    /** Test-only switch: WeChat sign-in answers with this authorization code (null: WeChat absent). */
    public static void setAuthorizedCode(String code) {
        authorizedCode = code;
        lastShared = null;
        server.OpenPlatformApi.authorizeWechat(code);
    }

    /** Test-only: the last share request WeChat took, or null. */
    public static SendMessageToWX.Req lastShared() {
        return lastShared;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return authorizedCode != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return authorizedCode != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String code = authorizedCode;
                if (code != null && req instanceof SendMessageToWX.Req) {
                    lastShared = (SendMessageToWX.Req) req;
                    return true;
                }
                if (code == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                intent.putExtra(EXTRA_CODE, code);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
            }
        };
    }
}
