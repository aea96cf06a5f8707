package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK (a service not rebuilt here): the signed-in account (null openId
 * when not signed in).
 */
public class QQToken {

    private final String openId;
    private final String accessToken;
    private final String nickname;

    /**
     * Real QQToken takes the app id; its fields have setters.
     */
    public QQToken(String openId, String accessToken, String nickname) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** 该帐号的昵称（用户资料） */
    public String getNickname() {
        return nickname;
    }
}
