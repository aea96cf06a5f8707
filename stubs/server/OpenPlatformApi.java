/*
 * Stand-in for the WeChat and Weibo open platforms' web APIs (their internet hosts can't be reached
 * here), on the backend stand-in's HttpServer: WeChat's sns/oauth2/access_token and sns/userinfo
 * under /wechat/sns/, Weibo's 2/users/show.json under /weibo/2/. It answers only for the account
 * that a test's own call authorized through the SDK stand-ins (WXAPIFactory.setAuthorizedCode,
 * SsoHandler.setAuthorizedAccount), which hand it on here; every answer is made from what that call
 * set. An unknown code or token gets the service's error form: WeChat's errcode JSON, Weibo's
 * HTTP 403 with its error JSON.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class OpenPlatformApi {

    static final String WECHAT = "/wechat/sns/", WEIBO = "/weibo/2/";

    /** The code WeChat answers sign-in with now (null: WeChat absent). */
    private static volatile String wechatCode;
    /** The Weibo account signed in now (null uid: Weibo absent). */
    private static volatile String weiboUid, weiboToken;

    private OpenPlatformApi() {
    }

    /** From the WeChat SDK stand-in: sign-in answers with this code. */
    public static void authorizeWechat(String code) {
        wechatCode = code;
    }

    /** From the Weibo SDK stand-in: sign-in gives this account. */
    public static void authorizeWeibo(String uid, String accessToken) {
        weiboUid = uid;
        weiboToken = accessToken;
    }

    static void register(HttpServer http) {
        http.createContext(WECHAT, OpenPlatformApi::wechat);
        http.createContext(WEIBO, OpenPlatformApi::weibo);
    }

    private static void wechat(HttpExchange ex) throws IOException {
        Map<String, String> q = BackendServer.Req.query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath().substring(WECHAT.length());
        String code = wechatCode;
        // the account that code stands for
        String token = "wx-token-" + code, openId = "wx-openid-" + code;
        boolean userinfo = path.equals("userinfo");
        JsonObject o = new JsonObject();
        // Unlike WeChat, which also needs appid, secret and grant_type and takes each code once,
        // this stub checks only the code and takes it again until another is authorized.
        if (path.equals("oauth2/access_token") && code != null && code.equals(q.get("code"))) {
            o.addProperty("access_token", token);
            // Here the token stays valid while this code is current, whereas WeChat's runs out
            // after expires_in seconds.
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "wx-refresh-" + code);
            o.addProperty("openid", openId);
            o.addProperty("scope", "snsapi_userinfo");
        } else if (userinfo && code != null && token.equals(q.get("access_token")) && openId.equals(q.get("openid"))) {
            o.addProperty("openid", openId);
            o.addProperty("nickname", "微信用户" + code);
            o.addProperty("sex", 0);
            o.addProperty("headimgurl", "");
            o.add("privilege", new JsonArray());
        } else {
            o.addProperty("errcode", userinfo ? 40001 : 40029);
            o.addProperty("errmsg", userinfo ? "invalid credential" : "invalid code");
        }
        answer(ex, 200, o);
    }

    private static void weibo(HttpExchange ex) throws IOException {
        Map<String, String> q = BackendServer.Req.query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath().substring(WEIBO.length());
        String uid = weiboUid;
        JsonObject o = new JsonObject();
        // Weibo also finds users by screen_name and returns many more fields; this stub answers
        // only to uid with the token.
        if (path.equals("users/show.json") && uid != null && uid.equals(q.get("uid")) && weiboToken.equals(q.get("access_token"))) {
            o.addProperty("idstr", uid);
            o.addProperty("screen_name", "微博用户" + uid);
            o.addProperty("avatar_large", "");
            o.addProperty("gender", "n");
            o.addProperty("description", "");
            answer(ex, 200, o);
        } else {
            o.addProperty("error", "invalid_access_token");
            o.addProperty("error_code", 21332);
            o.addProperty("request", "/2/" + path);
            answer(ex, 403, o);
        }
    }

    private static void answer(HttpExchange ex, int status, JsonObject o) throws IOException {
        try {
            BackendServer.send(ex, status, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }
}
