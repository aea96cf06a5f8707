/*
 * Replacement of OkGo 2.1.4's BaseRequest (not served by any registry), written from this app's
 * callers over okhttp3: a request's url and params; execute() sends it with the shared
 * OkHttpClient and hands the outcome to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /** The common params (read now, at sending) followed by this request's own. */
    private HttpParams allParams() {
        HttpParams all = new HttpParams();
        all.urlParamsMap.putAll(OkGo.getInstance().getCommonParams().urlParamsMap);
        all.urlParamsMap.putAll(params.urlParamsMap);
        return all;
    }

    /** The okhttp request for this method, url and params, without headers. */
    protected abstract Request.Builder generateRequest(HttpParams allParams);

    /**
     * onBefore, then the call; on a response convertSuccess (on okhttp's thread), then onSuccess and
     * onAfter(t, null); on a failure (after the retries) or a conversion error, onError and
     * onAfter(null, e). onBefore, onSuccess, onError and onAfter run on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler delivery = okGo.getDelivery();
        runOnMain(delivery, new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                Request.Builder builder = generateRequest(allParams());
                // 公共请求头，每次请求时读取（登录后更新的 token 也会带上）
                for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                okGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
                    private int retried;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!call.isCanceled() && retried < okGo.getRetryCount()) {
                            retried++;
                            call.clone().enqueue(this);
                            return;
                        }
                        deliverError(callback, call, null, e);
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) {
                        int code = response.code();
                        if (code == 404 || code >= 500) {
                            response.close();
                            deliverError(callback, call, response, new IllegalStateException("服务器数据异常! HTTP " + code));
                            return;
                        }
                        final T t;
                        try {
                            t = callback.convertSuccess(response);
                        } catch (Exception e) {
                            deliverError(callback, call, response, e);
                            return;
                        }
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(t, call, response);
                                callback.onAfter(t, null);
                            }
                        });
                    }
                });
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().logException(e);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    private static void runOnMain(Handler delivery, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            delivery.post(runnable);
        }
    }
}
