/*
 * Replacement of OkGo 2.1.4's GetRequest (not served by any registry), written from this app's
 * callers over okhttp3: a GET whose params go into the query string.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(HttpParams allParams) {
        return new Request.Builder().url(urlWithParams(allParams)).get();
    }

    /** The url with the params added to its query string. */
    private HttpUrl urlWithParams(HttpParams allParams) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : allParams.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        return urlBuilder.build();
    }
}
