/*
 * Wraps OkGo's string callback with the same spinner dialog as the bitmap variant. It shows the
 * dialog when a request starts and dismisses it when the request ends, and passes both events on
 * to the parent callback.
 */
package com.rentelin.toothdiary.common.http.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.view.Window;

/**
 * Describe: 带进度条的 字符串 request 回调
 */
public abstract class ProgressStringCallback extends com.lzy.okgo.callback.StringCallback {

    private ProgressDialog progressDialog;

    /**
     * The dialog belongs to the given Activity and ignores touches outside it.
     */
    public ProgressStringCallback(Activity activity) {
        this.progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请求网络中...");
    }

    // 请求开始，显示进度框
    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
        super.onBefore(request);
        // The isShowing checks keep a repeated start from showing the dialog twice, and a repeated
        // end from dismissing a dialog that is already closed.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // 请求结束，关闭进度框
    @Override
    public void onAfter(@Nullable String s, @Nullable Exception e) {
        super.onAfter(s, e);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
