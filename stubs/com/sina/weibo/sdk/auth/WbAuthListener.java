package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the result listener of a sign-in.
 */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
