/*
 * Keeps all local cache values in one private SharedPreferences file that is opened by init. The
 * logged-in user is stored as Gson JSON, and the token, login check and user-id check are all
 * worked out from it on each call. Search history is a JSON string list that is read, changed and
 * rewritten as a whole.
 */
package com.rentelin.toothdiary.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelin.toothdiary.model.entity.UserEntitiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存（SharedPreferences）：登录用户与 token、登录账号、引导页标记、定位、推送设备号、
 * 文章草稿、搜索历史。Application 启动时先调用 {@link #init(Context)}。
 */
public final class PreferenceCache {

    private static final String PREFS_NAME = "tooth_diary_cache";

    private static final String KEY_USER = "user";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_LOGIN_PHONE = "login_phone";
    private static final String KEY_LOGIN_PASSWORD = "login_password";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_LOC_CITY = "loc_city";
    private static final String KEY_LOC_LON = "loc_lon";
    private static final String KEY_LOC_LAT = "loc_lat";
    private static final String KEY_ARTICLE_TITLE = "article_title";
    private static final String KEY_ARTICLE_CONTENT = "article_content";
    private static final String KEY_TYPE_ID_ARRAY = "type_id_array";
    private static final String KEY_SEARCH_KEYWORDS = "search_keywords";

    private static final Gson GSON = new Gson();
    /**
     * Stays null until init runs. Any getter or setter called before that throws
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    private PreferenceCache() {
    }

    public static void init(Context context) {
        // Using the application context keeps this static field from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // Missing string keys read back as "", never null.
        return prefs.getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after a
        // write sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    // ---------------- 用户 ----------------

    /**
     * 未登录时返回 null
     */
    public static UserEntitiy getUser() {
        String json = prefs.getString(KEY_USER, null);
        // Every call parses the stored JSON again, so callers get a fresh object each time.
        // Changing it has no effect until saveUser is called.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, UserEntitiy.class);
    }

    /**
     * 保存登录用户（含 token）；传 null 即退出登录
     */
    public static void saveUser(UserEntitiy user) {
        if (user == null) {
            prefs.edit().remove(KEY_USER).apply();
        } else {
            putString(KEY_USER, GSON.toJson(user));
        }
    }

    /**
     * 请求头 authorization 的值，未登录时为 ""
     */
    public static String getToken() {
        UserEntitiy user = getUser();
        // A missing user and a user without a token both yield "".
        return user == null || user.token == null ? "" : user.token;
    }

    public static boolean isLoggedIn() {
        // Login state is only the presence of a non-empty token. The user's other fields are not
        // checked.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * userId 是否是当前登录用户
     */
    public static boolean isUserId(int userId) {
        UserEntitiy user = getUser();
        // Returns false when nobody is logged in, whatever userId is.
        return user != null && user.userId == userId;
    }

    /**
     * 可删除他人内容的特殊用户。服务端的用户数据没有这样的标记，因此没有人是特殊用户。
     */
    public static boolean isSpecialUser() {
        return false;
    }

    // ---------------- 登录账号 ----------------

    public static String getLoginPhone() {
        return getString(KEY_LOGIN_PHONE);
    }

    public static void saveLoginPhone(String phone) {
        putString(KEY_LOGIN_PHONE, phone);
    }

    public static String getLoginPassword() {
        return getString(KEY_LOGIN_PASSWORD);
    }

    public static void saveLoginPassword(String password) {
        putString(KEY_LOGIN_PASSWORD, password);
    }

    // ---------------- 引导页 ----------------

    public static boolean isGuideShown() {
        return prefs.getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void saveGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    // ---------------- 推送设备号 ----------------

    public static String getDeviceToken() {
        return getString(KEY_DEVICE_TOKEN);
    }

    public static void saveDeviceToken(String deviceToken) {
        putString(KEY_DEVICE_TOKEN, deviceToken);
    }

    // ---------------- 定位 ----------------

    public static void saveLocation(String city, double lon, double lat) {
        // The three location values go through one editor, so they are saved together. Coordinates
        // are stored as strings, so doubles keep their full value.
        prefs.edit().putString(KEY_LOC_CITY, city)
                .putString(KEY_LOC_LON, String.valueOf(lon))
                .putString(KEY_LOC_LAT, String.valueOf(lat))
                .apply();
    }

    public static String getLocCity() {
        return getString(KEY_LOC_CITY);
    }

    /**
     * 经度，未定位时为 0
     */
    public static double getLon() {
        // If the key is missing, "0" parses to 0.0.
        return Double.parseDouble(prefs.getString(KEY_LOC_LON, "0"));
    }

    /**
     * 纬度，未定位时为 0
     */
    public static double getLat() {
        return Double.parseDouble(prefs.getString(KEY_LOC_LAT, "0"));
    }

    // ---------------- 文章草稿 ----------------

    public static String getArticleTitle() {
        return getString(KEY_ARTICLE_TITLE);
    }

    public static void saveArticleTitle(String title) {
        putString(KEY_ARTICLE_TITLE, title);
    }

    /**
     * 内容块的 JSON，"[]" 表示空
     */
    public static String getArticleContent() {
        return getString(KEY_ARTICLE_CONTENT);
    }

    public static void saveArticleContent(String content) {
        putString(KEY_ARTICLE_CONTENT, content);
    }

    /**
     * 逗号分隔的类型 id
     */
    public static String getTypeIdArray() {
        return getString(KEY_TYPE_ID_ARRAY);
    }

    public static void saveTypeIdArray(String typeIds) {
        putString(KEY_TYPE_ID_ARRAY, typeIds);
    }

    // ---------------- 搜索历史 ----------------

    /**
     * 最近的在前
     */
    public static List<String> getSearchKeywords() {
        String json = getString(KEY_SEARCH_KEYWORDS);
        List<String> keywords = TextUtils.isEmpty(json) ? null
                : GSON.<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // An empty key or stored JSON "null" gives a new, mutable empty list, so callers can
        // always add to it.
        return keywords == null ? new ArrayList<String>() : keywords;
    }

    public static void saveSearchKeywords(List<String> keywords) {
        // Saving null writes "null", which getSearchKeywords reads back as an empty list.
        putString(KEY_SEARCH_KEYWORDS, GSON.toJson(keywords));
    }

    /**
     * 加到最前，已有的同一关键词移到最前
     */
    public static void addSearchKeyword(String keyword) {
        List<String> keywords = getSearchKeywords();
        // Only the first equal entry is removed. Example: ["a","b"] plus "b" becomes ["b","a"].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        saveSearchKeywords(keywords);
    }

    public static void clearSearchKeywords() {
        prefs.edit().remove(KEY_SEARCH_KEYWORDS).apply();
    }
}
