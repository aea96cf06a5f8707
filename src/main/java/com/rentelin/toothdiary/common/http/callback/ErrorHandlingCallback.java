/*
 * Adds a loading dialog and shared error reporting on top of the response conversion callback. The
 * dialog is shown in onBefore and dismissed in onAfter unless loading was turned off. onError logs
 * the exception, then uses its message text to choose between a network toast, a redirect to login
 * after clearing the saved token, silence, or a toast of the message itself.
 */
package com.rentelin.toothdiary.common.http.callback;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.widget.dialog.LoadingDialog;

import okhttp3.Response;

/**
 * Description: 带加载框和统一错误提示的 request 回调
 */
@SuppressWarnings("unused")
public abstract class ErrorHandlingCallback<T> extends ResponseConvertCallback<T> {

    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Defaults to true, so the one-argument constructor always shows the dialog.
     */
    private boolean showLoading = true;


    public ErrorHandlingCallback(Context context) {
        init(context);
    }


    public ErrorHandlingCallback(Context context, boolean showLoading) {
        init(context);
        this.showLoading = showLoading;
    }


    private void init(Context context) {
        this.context = context;
        this.loadingDialog = new LoadingDialog(context);
    }


    // 请求开始，显示加载框
    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
        super.onBefore(request);
        if (showLoading && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    // 请求结束，关闭加载框
    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);

        // Any exception from dismissing is swallowed so it can't escape the end of the request.
        try {
            if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    // 请求出错
    @Override
    public void onError(okhttp3.Call call, Response response, Exception e) {
        super.onError(call, response, e);
        LogUtils.logException(e);
        // An exception without a message is only logged, since everything below matches on message
        // text.
        if (e.getMessage() == null) {
            return;
        }
        // 弹出土丝，错误提示
        if (!e.getMessage().contains("数据")) {
            if (e.getMessage().contains("Failed to connect")) {
                ToastUtils.show("网络连接失败，请检测网络是否可用~！");
                return;
            }
            if (e.getMessage().contains("用户登录Token失效") || e.getMessage().contains("用户未登录")) {
                // The first request refused for the saved session drops its token and opens the
                // login screen; the session's other refused requests open none.
                String sent = call.request().header("authorization");
                // A request sent without an authorization header still opens login but leaves the
                // saved user untouched.
                if (!TextUtils.isEmpty(sent)) {
                    if (!sent.equals(PreferenceCache.getToken())) {
                        return;
                    }
                    UserEntitiy user = PreferenceCache.getUser();
                    user.token = null;
                    PreferenceCache.saveUser(user);
                }
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets startActivity work when the given Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!e.getMessage().contains("无戴牙套")) {
                ToastUtils.show(e.getMessage());
            }

        }
    }
}
