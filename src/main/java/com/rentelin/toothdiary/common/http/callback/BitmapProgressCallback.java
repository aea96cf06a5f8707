/*
 * Wraps OkGo's bitmap callback so a spinner dialog without a title covers the screen while a
 * request runs. The constructor builds the dialog once, onBefore shows it and onAfter dismisses
 * it, and all other handling is left to subclasses.
 */
package com.rentelin.toothdiary.common.http.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.Window;

/**
 * Describe: 带进度条的 Bitmap request 回调
 */
public abstract class BitmapProgressCallback extends com.lzy.okgo.callback.BitmapCallback {

    private ProgressDialog progressDialog;

    /**
     * The dialog is tied to the given Activity and can't be dismissed by touching outside it.
     */
    public BitmapProgressCallback(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请求网络中...");
    }

    // 请求开始，显示进度框
    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // 请求结束，关闭进度框
    @Override
    public void onAfter(@Nullable Bitmap bitmap, @Nullable Exception e) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
