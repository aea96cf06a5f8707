/*
 * Replacement of OkGo 2.1.4's AbsCallback (not served by any registry), written from this app's
 * callers over okhttp3: what a request reports, in this order: onBefore (main thread),
 * convertSuccess (okhttp's thread, turns the response into T), then on the main thread onSuccess
 * or onError, and last onAfter.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * It has no onCacheSuccess or progress callbacks, which OkGo's AbsCallback offers.
 */
public abstract class AbsCallback<T> {

    /** 请求开始前 */
    public void onBefore(BaseRequest request) {
    }

    /** 把响应转换为 T；抛出的异常交给 onError */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response came (connection failure). */
    public void onError(Call call, Response response, Exception e) {
    }

    /** 请求结束：成功时 e 为 null，失败时 t 为 null */
    public void onAfter(T t, Exception e) {
    }
}
