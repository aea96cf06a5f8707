/*
 * Changes the signed-in user's password. The submit button runs modifyPassword, which checks the
 * three boxes in order, posts the old and new password, and on success shows a toast and closes
 * the screen. The username is not typed here but read from the cached user.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.EncryptUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码界面
 */

public class UserModifyPwdActivity extends BaseActivity {

    @BindView(R.id.old_password_edit)
    ClearEditText oldPasswordEdit;
    @BindView(R.id.user_password_edit)
    ClearEditText userPasswordEdit;
    @BindView(R.id.user_password_again_edit)
    ClearEditText userPasswordAgainEdit;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    /**
     * Unlike the login screen's start, this leaves the caller running beneath the new screen.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserModifyPwdActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_modify_pwd;
    }

    @Override
    public void initContentView(Bundle contentView) {
        ButterKnife.bind(this);

        setTitle("修改密码");
    }

    @Override
    public void onDataInit() {
        // Unlike the login screen, this override keeps the base onDataInit call before adding its
        // listener.
        super.onDataInit();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    /**
     * Each check returns at the first problem, so only one toast appears. The order is old
     * password, new password, confirmation, then the match test.
     */
    private void modifyPassword() {
        String oldPwd = oldPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show("请输入原密码");
            return;
        }

        String newPwd = userPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("请输入新密码");
            return;
        }

        String newPwdAgain = userPasswordAgainEdit.getText().toString();
        if (TextUtils.isEmpty(newPwdAgain)) {
            ToastUtils.show("请输入确认密码");
            return;
        }

        // The comparison is exact and untrimmed, so "abc" and "abc " count as different.
        if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.show("两次输入的密码不一致！");
            return;
        }

        // Depends on a user saved by an earlier login through PreferenceCache. Both passwords pass
        // through EncryptUtils.encrypt, the same as at login.
        OkGo.post(ApiUrls.updatePasswordUrl)
                .params("username", PreferenceCache.getUser().userPhone)
                .params("oldpwd", EncryptUtils.encrypt(oldPwd))
                .params("password", EncryptUtils.encrypt(newPwd))
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response res) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            // On success the screen closes right after the toast. A rejection
                            // leaves it open and shows the server message.
                            ToastUtils.show("修改密码成功，请重新登录");
                            UserModifyPwdActivity.this.finish();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }
}
