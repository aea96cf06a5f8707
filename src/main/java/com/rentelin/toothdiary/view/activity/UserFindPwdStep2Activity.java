/*
 * Second step of password recovery: it shows the phone number passed in the launching Intent, lets
 * the user request an SMS code, and submits a new password. start stores the phone under
 * "authCodePhone" and onPreInit reads it back. initContentView binds the views, shows the phone
 * and starts the shared 60-second countdown; onDataInit wires the two buttons. The countdown keeps
 * the code button disabled while it ticks and restores it on finish. A successful reset opens the
 * login screen with the same phone.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class UserFindPwdStep2Activity extends BaseActivity {
    @BindView(R.id.authcode_phone_txt)
    TextView authcodePhoneTxt;
    @BindView(R.id.user_authcode_edit)
    ClearEditText userAuthcodeEdit;
    @BindView(R.id.get_authcode_btn)
    Button getAuthcodeBtn;
    @BindView(R.id.user_password_edit)
    ClearEditText userPasswordEdit;
    @BindView(R.id.user_password_again_edit)
    ClearEditText userPasswordAgainEdit;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    /**
     * Null when the extra is missing; sendSmsCode then refuses to send, and resetPassword sends it
     * unchecked as the username.
     */
    private String phone;
    /**
     * The extra key must match the one read in onPreInit, or phone stays null.
     */
    public static void start(Activity context, String phone) {
        Intent intent = new Intent(context, UserFindPwdStep2Activity.class);
        intent.putExtra("authCodePhone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        phone = getIntent().getStringExtra("authCodePhone");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_findpwd_step2;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        setTitle("找回密码");

        authcodePhoneTxt.setText(phone);

        // The code button is locked for the first 60 seconds after the screen opens, before any
        // tap here.
        countDownTimer.start();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        getAuthcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Requests an SMS code for the stored phone; an empty phone stops here with a toast and no
     * request is sent.
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请返回输入手机号码");
            return;
        }
        // Disabling before the request closes the gap until the first onTick, so a quick second
        // tap cannot send another code.
        getAuthcodeBtn.setEnabled(false);
        countDownTimer.start();
        OkGo.post(ApiUrls.smsAuthCodeUrl)
                .params("phone", phone)
                .params("type", 1)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(UserFindPwdStep2Activity.this) {
                    @Override
                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(objectLzyResponse);
                        // Only failures give feedback here; a successful send shows nothing. The
                        // countdown was restarted before the request.
                        if (!objectLzyResponse.isSuccess()) {
                            ToastUtils.show(objectLzyResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Declared before countDownTimer, so it already holds 60 when the timer is built: 60 × 1000 =
     * 60000 ms total, ticking every 1000 ms. Moved below the timer, it would still be 0 and the
     * timer would run for 0 ms.
     */
    private int countdownSeconds = 60;
    private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59 999 ms left shows "59", so the label counts down from
            // 59 rather than 60.
            getAuthcodeBtn.setText(getString(R.string.user_getcode_timer, String.valueOf(millisUntilFinished / 1000)));
            // Re-disabling on every tick keeps the button locked even if something enabled it
            // mid-countdown.
            getAuthcodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getAuthcodeBtn.setEnabled(true);
            getAuthcodeBtn.setText("获取验证码");
        }
    };


    /**
     * Validates the form and submits the password reset; checks run in order and the first
     * failure shows one toast and returns.
     */
    private void resetPassword() {
        String authcode = userAuthcodeEdit.getText().toString();
        if (TextUtils.isEmpty(authcode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        String password = userPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        String password2 = userPasswordAgainEdit.getText().toString();
        if (TextUtils.isEmpty(password2)) {
            ToastUtils.show("请输入确认密码");
            return;
        }

        // Exact, case-sensitive comparison with no trimming, so a trailing space in one field
        // counts as a mismatch.
        if (!password.equals(password2)) {
            ToastUtils.show("两次输入的密码不一致！");
            return;
        }

        OkGo.post(ApiUrls.findPasswordUrl)
                .params("username", phone)
                .params("authcode", authcode)
                .params("password", EncryptUtils.encrypt(password))
                .params("realCode", false)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(UserFindPwdStep2Activity.this) {
                    @Override
                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(objectLzyResponse);

                        if (objectLzyResponse.isSuccess()) {
                            ToastUtils.show("重置密码成功，请重新登录");
                            // Passes the same phone on to the login screen; this activity is not
                            // finished here.
                            UserLoginActivity.startWithPhone(UserFindPwdStep2Activity.this, phone);
                        } else {
                            ToastUtils.show(objectLzyResponse.getMsg());
                        }
                    }
                });
    }
}
