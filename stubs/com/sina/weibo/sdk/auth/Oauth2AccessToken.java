package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the token a Weibo sign-in returns.
 */
public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final String refreshToken;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String token, String refreshToken, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** 过期时间（毫秒时间戳） */
    public long getExpiresTime() {
        return expiresTime;
    }
}
