/*
 * Replacement of OkGo 2.1.4 (com.lzy.okgo, not served by any registry), written from this app's
 * callers over the served okhttp3 3.8.1: the entry point holding the shared OkHttpClient settings,
 * the common headers and params, and the factories of the GET/POST/PUT/DELETE requests.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static Application context;
    private static OkGo instance;

    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    /** Built from clientBuilder on first use, dropped again by every setter. */
    private OkHttpClient client;
    /** Callbacks are delivered here. */
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime;
    private int retryCount;
    private Logger logger;
    private Level logLevel;
    private boolean logException;

    /**
     * Unless a timeout setter runs, okhttp's 10-second defaults hold here, while OkGo itself
     * starts with 60-second timeouts.
     */
    private OkGo() {
        // 打印请求日志，debug() 打开后生效
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (logger == null) {
                    return chain.proceed(request);
                }
                // Only the method, URL, status code and time are logged here; OkGo's own logging
                // interceptor also prints headers and bodies.
                logger.log(logLevel, "--> " + request.method() + " " + request.url());
                long start = System.nanoTime();
                Response response = chain.proceed(request);
                logger.log(logLevel, "<-- " + response.code() + " " + request.url() + " ("
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                return response;
            }
        });
    }

    public static void init(Application app) {
        context = app;
    }

    public static OkGo getInstance() {
        synchronized (OkGo.class) {
            if (instance == null) {
                instance = new OkGo();
            }
            return instance;
        }
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public OkGo debug(String tag, Level level, boolean isLogException) {
        logger = Logger.getLogger(tag);
        logLevel = level;
        logException = isLogException;
        return this;
    }

    public OkGo setConnectTimeout(long connectTimeout) {
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long readTimeOut) {
        clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long writeTimeout) {
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** The app asks for NO_CACHE only: nothing is cached, the mode and time are kept as set. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** A request that fails with an IOException is sent again up to this many times. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkGo setCookieStore(CookieStore cookieStore) {
        clientBuilder.cookieJar(cookieStore);
        client = null;
        return this;
    }

    /** Merged into the common headers (a key set again replaces its value); read at each request. */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    /** Merged into the common params; read at each request. */
    public OkGo addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public static Context getContext() {
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Logs a failed request when debug() asked for exceptions to be logged. */
    public void logException(Exception e) {
        if (logger != null && logException) {
            logger.log(logLevel, "request failed", e);
        }
    }
}
