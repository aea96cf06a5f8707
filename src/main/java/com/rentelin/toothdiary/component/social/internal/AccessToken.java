/*
 * Holds the credentials returned by a platform login and converts them to and from a JSON string,
 * the form in which TokenStorage persists them; fromOauth2Token adapts a Weibo SDK token and
 * attaches an open id supplied by the caller.
 */
package com.rentelin.toothdiary.component.social.internal;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

/**
 * 操作实体
 */
public class AccessToken {
    public String accessToken;
    public String openId;
    public String uid;
    public String refreshToken;
    public long expiresIn;

    @Override
    public String toString() {
        return "AccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", uid='" + uid + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }

    /**
     * Returns null rather than throwing when serialization fails, including when the argument
     * itself is null, since the resulting NullPointerException is caught here.
     */
    public static String toJson(AccessToken accessToken) {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            // org.json drops a key whose value is null, so a null field is simply absent from the
            // output.
            object.put("access_token", accessToken.accessToken);
            object.put("open_id", accessToken.openId);
            object.put("uid", accessToken.uid);
            object.put("refresh_token", accessToken.refreshToken);
            object.put("expires_in", accessToken.expiresIn);
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for null or malformed input; missing keys read back as empty strings and 0, so
     * a null field saved by toJson comes back as "".
     */
    public static AccessToken fromJson(String json) {
        AccessToken accessToken = null;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                accessToken = new AccessToken();
                accessToken.accessToken = object.optString("access_token");
                accessToken.openId = object.optString("open_id");
                accessToken.uid = object.optString("uid");
                accessToken.refreshToken = object.optString("refresh_token");
                accessToken.expiresIn = object.optLong("expires_in");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accessToken;
    }

    public static AccessToken fromOauth2Token(Oauth2AccessToken oauth2AccessToken, String openId) {
        AccessToken accessToken = new AccessToken();
        accessToken.accessToken = oauth2AccessToken.getToken();
        accessToken.expiresIn = oauth2AccessToken.getExpiresTime();
        accessToken.refreshToken = oauth2AccessToken.getRefreshToken();
        accessToken.uid = oauth2AccessToken.getUid();
        accessToken.openId = openId;
        return accessToken;
    }
}
