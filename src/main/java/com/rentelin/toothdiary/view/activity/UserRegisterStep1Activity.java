/*
 * First registration step: collects a phone number and asks the server to send an SMS code. Step
 * two opens with that number only after the server accepts. Empty input stops with a toast and no
 * request is sent, and server rejections show the returned message.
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
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册界面1
 */

public class UserRegisterStep1Activity extends BaseActivity {

    @BindView(R.id.user_phone)
    ClearEditText userPhone;
    @BindView(R.id.get_authcode_btn)
    Button getAuthcodeBtn;

    /**
     * The caller stays open, so Back from this screen returns to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserRegisterStep1Activity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_register_step1;
    }

    @Override
    public void initContentView(Bundle contentView) {
        ButterKnife.bind(this);
        setTitle("注册");
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        // The button is the only trigger for sendSmsCode, and each tap sends a new request.
        getAuthcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
    }

    /**
     * phone is final so the anonymous callback can pass the same value to step two. Only emptiness
     * is checked, not format.
     */
    private void sendSmsCode() {
        final String phone = userPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
        } else {
            // 发送验证码
            OkGo.post(ApiUrls.smsAuthCodeUrl)
                    .params("phone", phone)
                    .params("type", 0)
                    .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<Object> response, Call call, Response res) {
                            LogUtils.logResponse(response);
                            // isSuccess decides between moving to step two and toasting getMsg.
                            // The code request carries a fixed type of 0 alongside the phone.
                            if (response.isSuccess()) {
                                UserRegisterStep2Activity.start(UserRegisterStep1Activity.this, phone);
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }
                    });
        }
    }
}
