/*
 * Replacement of OkGo 2.1.4's BaseBodyRequest (not served by any registry), written from this
 * app's callers over okhttp3: a request with a body, the params as a form, or the JSON that
 * upJson() set.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private String json;

    protected BaseBodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return (R) this;
    }

    @Override
    protected Request.Builder generateRequest(HttpParams allParams) {
        if (json != null) {
            return new Request.Builder().url(url).method(method, RequestBody.create(MEDIA_TYPE_JSON, json));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : allParams.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                form.add(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(url).method(method, form.build());
    }
}
