/*
 * Runs the second step of user sign-up: it shows the phone number passed in by start, runs a
 * 60-second countdown on the code button, and posts the SMS code and password to the register
 * endpoint. start puts the phone into the intent, and onPreInit reads it back. initContentView
 * binds the views and starts the countdown, and onDataInit wires the two buttons. authCodePhone is
 * shared by the SMS request, the register request and the hand-off to the login screen.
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
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

//用户注册页面第二步：填写验证码和密码
public class UserRegisterStep2Activity extends BaseActivity {

    @BindView(R.id.authcode_phone_txt)
    TextView authcodePhoneTxt;
    @BindView(R.id.user_authcode_edit)
    ClearEditText userAuthcodeEdit;
    @BindView(R.id.get_authcode_btn)
    Button getAuthcodeBtn;
    @BindView(R.id.user_password_edit)
    ClearEditText userPasswordEdit;
    @BindView(R.id.register_btn)
    Button registerBtn;
    /**
     * Must stay declared above authCodeTimer: field initializers run in order, so the timer's 60 *
     * 1000 = 60000 ms duration is computed from this value, and declared below it would still read
     * 0.
     */
    private int countdownSeconds = 60;
    private CountDownTimer authCodeTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks come about once a second, and millisUntilFinished / 1000 truncates, so 59400
            // ms shows as 59; disabling on every tick keeps the button off for the whole
            // countdown.
            getAuthcodeBtn.setText(getString(R.string.user_getcode_timer, String.valueOf(millisUntilFinished / 1000)));
            getAuthcodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Only the end of the countdown re-enables the button, so a new code can be requested
            // at most once per countdown.
            getAuthcodeBtn.setEnabled(true);
            getAuthcodeBtn.setText("获取验证码");
        }
    };
    private String authCodePhone;

    /**
     * The extra key written here must match the one onPreInit reads.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, UserRegisterStep2Activity.class);
        intent.putExtra("authCodePhone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        authCodePhone = getIntent().getStringExtra("authCodePhone");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_register_step2;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("注册");
        authcodePhoneTxt.setText(authCodePhone);
        // The countdown starts as soon as the screen opens, so the code button stays disabled for
        // the first 60 seconds.
        authCodeTimer.start();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        //发送短信验证码
        getAuthcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });
    }

    //发送短信验证码
    private void sendSmsCode() {
        // An empty or null phone stops here with a prompt, and no countdown or request follows.
        if (TextUtils.isEmpty(authCodePhone)) {
            ToastUtils.show("请返回输入手机号码");
        } else {
            //发送短信验证码
            getAuthcodeBtn.setEnabled(false);
            // The countdown restarts before the request goes out, so the button stays disabled
            // whatever the server replies; only onFinish turns it back on.
            authCodeTimer.start();
            OkGo.post(ApiUrls.smsAuthCodeUrl)
                    .params("phone", authCodePhone)
                    .params("type", 0)
                    .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                            LogUtils.logResponse(result);
                            // Only a server-side failure gets a message; on success the running
                            // countdown is the user's feedback.
                            if (!result.isSuccess()) {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    });
        }
    }

    //提交注册信息
    private void submitRegistration() {
        String code = userAuthcodeEdit.getText().toString();
        // The code is checked first, then the password; each empty field stops with its own prompt
        // and nothing is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
        } else {
            String password = userPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码");
            } else {
                // username is the phone from step one, and the password goes through
                // EncryptUtils.encrypt rather than being sent as typed.
                OkGo.post(ApiUrls.registerUrl)
                        .params("username", authCodePhone)
                        .params("authcode", code)
                        .params("password", EncryptUtils.encrypt(password))
                        .params("realCode", false)   //是否是真实验证码
                        .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                            @Override
                            public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                                LogUtils.logResponse(result);
                                if (result.isSuccess()) {
                                    ToastUtils.show("恭喜您，注册成功");
                                    // On success the phone number is handed to the login screen;
                                    // this activity is not finished here.
                                    UserLoginActivity.startWithPhone(UserRegisterStep2Activity.this, authCodePhone);
                                } else {
                                    ToastUtils.show(result.getMsg());
                                }
                            }
                        });
            }
        }
    }
}
