/*
 * Sets up the shared OkGo HTTP client once for the whole app. It first initializes the library
 * with the application, then builds headers sent with every request: app version, device IMEI,
 * fixed type flags and the stored token. Finally it configures logging, 60-second connect, read
 * and write timeouts, no caching, three retries and a persistent cookie store.
 */
package com.rentelin.toothdiary.common.http;

import android.app.Application;

import com.android.only.core.util.AppInfoUtils;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.logging.Level;

public class OkGoInitializer {
    public static void initialize(Application app) {
        // Runs before the configuration chain so the library has the application context before
        // its settings are applied.
        OkGo.init(app);

        //公共请求头
        HttpHeaders headers = new HttpHeaders();
        headers.put("app_version_code", "" + AppInfoUtils.getVersionCode());
        headers.put("app_version_name", AppInfoUtils.getVersionName());
        headers.put("imei", AppInfoUtils.getImei(app));
        headers.put("appType", "1");
        headers.put("clientType", "1");
        // The token is read only once here, so the shared header keeps this value even if the
        // stored token changes later.
        headers.put("authorization", PreferenceCache.getToken());
        //公共参数
        HttpParams params = new HttpParams();

        try {
            OkGo.getInstance()
                    .debug("OkGo", Level.INFO, true)
                    .setConnectTimeout(60000L)
                    .setReadTimeOut(60000L)
                    .setWriteTimeOut(60000L)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1L)
                    .setRetryCount(3)
                    .setCookieStore(new PersistentCookieStore())
                    .addCommonHeaders(headers)
                    .addCommonParams(params);
        } catch (Exception e) {
            // Failures are only logged, so startup continues; settings applied earlier in the
            // chain, before the failing call, stay in effect.
            LogUtils.logException(e);
        }
    }
}
