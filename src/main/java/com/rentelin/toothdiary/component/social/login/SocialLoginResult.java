/*
 * Carries the outcome of a third-party login: the access token plus nickname, avatar URL, sex and
 * signature for the caller.
 */
package com.rentelin.toothdiary.component.social.login;

import com.rentelin.toothdiary.component.social.internal.AccessToken;

/**
 * 第三方登录结果：授权 token 和用户资料
 */
public class SocialLoginResult {
    public AccessToken token;
    public String nickname;
    public String avatarUrl;
    /** 1 男，0 女 */
    private int sex;
    /**
     * Both shown login flows pass an empty string here.
     */
    private String signature;

    public SocialLoginResult(AccessToken token, String nickname, String avatarUrl, int sex, String signature) {
        this.token = token;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }
}
