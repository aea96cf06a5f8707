/*
 * First step of password recovery: it takes a phone number and asks the server to send an SMS
 * verification code for it. The button click runs sendSmsCode, which checks only that the field is
 * not empty, posts the phone with type 1, and on success opens step two with the same phone. On
 * failure the server message is shown.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码第一步
 */

public class UserFindPwdStep1Activity extends BaseActivity {

    /**
     * No extras are passed; the screen starts with an empty phone field.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserFindPwdStep1Activity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.user_phone_edit)
    ClearEditText userPhoneEdit;
    @BindView(R.id.get_authcode_btn)
    Button getAuthcodeBtn;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_findpwd_step1;
    }

    @Override
    public void initContentView(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("找回密码");
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The button is the only trigger for the code request.
        getAuthcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode() {
        // The phone is declared final so the success callback can pass it on; only emptiness is
        // checked, not the number's format.
        final String phone = userPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        PostRequest request = OkGo.post(ApiUrls.smsAuthCodeUrl);
        request.params("phone", phone);
        request.params("type", 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {

            @Override
            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                LogUtils.logResponse(objectLzyResponse);
                if (objectLzyResponse.isSuccess()) {
                    // Step two receives the phone typed here.
                    UserFindPwdStep2Activity.start(UserFindPwdStep1Activity.this,phone);
                } else {
                    // On failure this screen stays open so the number can be corrected and the
                    // request sent again.
                    ToastUtils.show(objectLzyResponse.getMsg());
                }
            }
        });
    }
}
