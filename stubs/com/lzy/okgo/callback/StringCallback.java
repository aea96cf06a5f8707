/*
 * Replacement of OkGo 2.1.4's StringCallback (not served by any registry), written from this
 * app's callers over okhttp3: the response body as a String.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = response.body().string();
        response.close();
        return s;
    }
}
