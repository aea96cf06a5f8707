/*
 * Settings menu whose rows are routed by view id in one onClick. Most rows open other screens,
 * while version check and logout run network requests here. checkVersion sends the local
 * versionCode and compares it with the server's, and logout clears the cached user and restarts at
 * the login screen in a fresh task.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.AppInfoUtils;
import com.android.only.core.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.UpdateInfo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置：账号管理、账号绑定、推送设置、修改密码、关于我们、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("设置");
        findViewById(R.id.tv_set_account).setOnClickListener(this);
        findViewById(R.id.tv_set_bind).setOnClickListener(this);
        findViewById(R.id.tv_set_push).setOnClickListener(this);
        findViewById(R.id.tv_set_pwd).setOnClickListener(this);
        findViewById(R.id.tv_set_about).setOnClickListener(this);
        findViewById(R.id.tv_set_version).setOnClickListener(this);
        findViewById(R.id.tv_set_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_account://账号管理
                UserAccountActivity.start(this);
                break;
            case R.id.tv_set_bind://账号绑定
                BindAccountActivity.start(this);
                break;
            case R.id.tv_set_push://推送设置
                PushSetActivity.start(this);
                break;
            case R.id.tv_set_pwd://修改密码
                UserModifyPwdActivity.start(this);
                break;
            case R.id.tv_set_about://关于我们
                AboutUsActivity.launch(this);
                break;
            case R.id.tv_set_version://检查更新
                checkVersion();
                break;
            case R.id.tv_set_logout://退出登录
                logout();
                break;
        }
    }

    //版本检测：服务器返回最新版本，比本机 versionCode 新才提示
    private void checkVersion() {
        // Final so the anonymous callback can compare the server's version against it.
        final int versionCode = AppInfoUtils.getVersionCode();
        OkGo.get(ApiUrls.versionCheckUrl + versionCode).execute(new ErrorHandlingCallback<LzyResponse<UpdateInfo>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<UpdateInfo> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                // For example, with local 12 a server version_code of 13 shows the new-version
                // toast. A server value of 12, missing data or an unsuccessful response all show
                // the up-to-date toast instead.
                if (response.isSuccess() && response.data != null && response.data.version_code > versionCode) {
                    ToastUtils.show("发现新版本 " + response.data.version);
                } else {
                    ToastUtils.show("已是最新版本");
                }
            }
        });
    }

    //退出登录：清除本地用户，回到登录页并关闭其它页面
    private void logout() {
        OkGo.post(ApiUrls.logoutUrl).execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                // Runs in every onSuccess callback whatever response.isSuccess() reports, and
                // passing null clears the cached user.
                PreferenceCache.saveUser(null);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back on LoginActivity cannot return to logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
