/*
 * Replacement of OkGo 2.1.4's CookieStore (not served by any registry), written from this app's
 * callers: where the OkHttpClient keeps the cookies it receives (an okhttp3 CookieJar).
 */
package com.lzy.okgo.cookie.store;

import okhttp3.CookieJar;

public interface CookieStore extends CookieJar {
}
