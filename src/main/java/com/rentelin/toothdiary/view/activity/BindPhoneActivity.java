/*
 * Screen that links a phone number to an account, identified by an id and a platform type passed
 * in through start. The code button checks the phone field, locks itself behind a 60-second
 * countdown and asks the server to text a code. The bind button posts phone, code, account id and
 * platform type. On success it stores the returned user, initializes the HTTP layer again and
 * opens SetToothDateActivity. Both request paths share the bound views and one countdown timer,
 * whose onFinish is also called by hand to restore the button after a failed send.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.YajiApplication;
import com.rentelin.toothdiary.common.http.OkGoInitializer;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class BindPhoneActivity extends BaseActivity {


    @BindView(R.id.user_phone_edit)
    ClearEditText mUserPhoneEdit;
    @BindView(R.id.user_password_edit)
    ClearEditText mUserPasswordEdit;
    @BindView(R.id.code_btn)
    Button mCodeBtn;
    @BindView(R.id.bind_btn)
    Button mBindBtn;

    /**
     * Set from the launching Intent in initContentView and sent unchanged with the bind request;
     * it is null if the caller passed no extra.
     */
    private String accountId;

    /**
     * Defaults to 0 when the Intent carries no platformType extra.
     */
    private int platformType;

    private ImmersionBar immersionBar3;

    /**
     * The extras put here are the only source of accountId and platformType, so callers need this
     * launcher rather than a bare Intent.
     */
    public static void start(Activity activity, String accountId, int platformType) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("platformType", platformType);
        activity.startActivity(intent);
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; only sendSmsCode starts it, and it ends either on its
     * own or through the send request's onError.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division drops the remainder, so 42500 ms left shows 42秒.
            mCodeBtn.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the white text that sendSmsCode switched to grey.
            mCodeBtn.setEnabled(true);
            mCodeBtn.setText("重新发送");
            mCodeBtn.setTextColor(getResources().getColor(R.color.white));
        }
    };

    /**
     * 使该页面的ContentView有独立的布局文件(由子类进行设置)
     *
     * @return ContentView的布局Id
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bind_phone;
    }

    /**
     * 初始化ContentView
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Kept in a field so onDestroy can release it.
        immersionBar3 = ImmersionBar.with(this);
        immersionBar3.statusBarDarkFont(true).init();
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);

        // Read here rather than in onCreate because the bind request in bindPhone needs both
        // values.
        accountId = getIntent().getStringExtra("accountId");
        platformType = getIntent().getIntExtra("platformType", 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers the case where initContentView never ran and the field is still null.
        if (null != immersionBar3) {
            immersionBar3.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The code button requests an SMS code, the bind button submits phone plus code.
     */
    @OnClick({R.id.code_btn, R.id.bind_btn})
    public void onClick(View view) {
        // Dispatches on the view id; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.code_btn:
                // 获取验证码
                sendSmsCode();
                break;
            case R.id.bind_btn:
                // 绑定手机号
                MobclickAgent.onEvent(this, "login_bind_phone");
                bindPhone();
                break;
        }
    }


    private void bindPhone() {
        String phone = mUserPhoneEdit.getText().toString();
        String password = mUserPasswordEdit.getText().toString();
        // The phone is checked before the code, so with both empty only the phone prompt appears
        // and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入验证码");
        } else {
            // The server receives tel and vcode together with the account id and platform type
            // read from the Intent.
            PostRequest request = OkGo.post(ApiUrls.snsBindUrl)
                    .params("tel", phone)
                    .params("vcode", password)
                    .params("accountId", accountId)
                    .params("platformType", platformType);
            request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<UserEntitiy> response, Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    // A parsed response can still carry a failure flag; then the server message is
                    // shown and the screen stays open.
                    if (response.isSuccess()) {
                        // Order on success: save the user, then initialize OkGo again with the
                        // application, then open the next screen; this activity is not finished
                        // here.
                        PreferenceCache.saveUser(response.data);
                        OkGoInitializer.initialize(YajiApplication.getInstance());
                        SetToothDateActivity.start(BindPhoneActivity.this, true);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Response okResponse, Exception e) {
                    // Only the base handling runs, and the fields keep their values so the user
                    // can retry.
                    super.onError(call, okResponse, e);
                }
            });

        }
    }


    private void sendSmsCode() {
        String tel = mUserPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show("请输入手机号码");
        } else {
            // The button is disabled and greyed before the request, so repeated taps cannot start
            // a second timer while a code is pending.
            mCodeBtn.setEnabled(false);
            countDownTimer.start();
            mCodeBtn.setTextColor(getResources().getColor(R.color.text_666));

            // The number goes out under the key phone here, not tel as in bindPhone.
            PostRequest request = OkGo.post(ApiUrls.smsAuthCodeUrl)
                    .params("phone", tel)
                    .params("type", 2);

            // A failure reported inside onSuccess only shows the message, and the countdown keeps
            // running to its end.
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        ToastUtils.show("验证码已发送。");
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Response okResponse, Exception e) {
                    super.onError(call, okResponse, e);
                    // onFinish is called directly to re-enable the button at once, and cancel then
                    // stops the pending ticks that would otherwise overwrite its text with
                    // seconds.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            });
        }
    }
}
