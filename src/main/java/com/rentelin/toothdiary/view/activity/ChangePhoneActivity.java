/*
 * Screen that replaces the logged-in user's phone number. The code button validates the phone
 * field, disables itself for a 60-second countdown and requests an SMS code. The confirm button
 * posts the phone and code and, on success, writes the new number into the cached user and closes
 * the screen. Both paths share the bound views and one countdown timer, which a failed send ends
 * early by calling its onFinish by hand.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.AboutUsEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class ChangePhoneActivity extends BaseActivity {
    @BindView(R.id.user_phone_edit)
    ClearEditText mUserPhoneEdit;
    @BindView(R.id.user_code_edit)
    ClearEditText mUserCodeEdit;
    @BindView(R.id.code_btn)
    Button mCodeBtn;
    @BindView(R.id.bind_btn)
    Button mBindBtn;


    /**
     * No extras are passed, because the number being replaced comes from the cached user when the
     * change is saved.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangePhoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The same 60000 ms countdown in 1000 ms steps; sendSmsCode starts it, and its failure path
     * ends it early.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // For example, 15999 ms left shows 15秒 because the division drops the remainder.
            mCodeBtn.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Undoes what sendSmsCode set: the button is enabled again and its grey text turns
            // back to white.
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
        return R.layout.activity_change_phone;
    }

    /**
     * 初始化ContentView
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("更改手机");
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
    }


    private void requestAboutUs() {
        OkGo.get(ApiUrls.aboutUsUrl).execute(new ErrorHandlingCallback<LzyResponse<AboutUsEntity>>(ChangePhoneActivity.this, false) {
            @Override
            public void onSuccess(LzyResponse<AboutUsEntity> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                // The success branch leaves the returned entity unused; only a failed result shows
                // the server message.
                if (response.isSuccess()) {

                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<AboutUsEntity> response,
                                @Nullable Exception e)
            {
                // Runs once the request ends, where either the response or the exception may be
                // null.
                super.onAfter(response, e);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.code_btn, R.id.bind_btn})
    public void onClick(View view) {
        // Any id other than the two buttons matches no case and is ignored.
        switch (view.getId()) {
            case R.id.code_btn:
                // 获取验证码
                sendSmsCode();
                break;
            case R.id.bind_btn:
                // 绑定手机号
                updatePhone();
                break;
        }
    }

    private void sendSmsCode() {
        String tel = mUserPhoneEdit.getText().toString();
        // An empty field only shows a toast and leaves the button and timer untouched.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show("请输入手机号码");
        } else {
            // The button is locked and the timer started before the network call, so a second tap
            // cannot start another countdown.
            mCodeBtn.setEnabled(false);
            countDownTimer.start();
            mCodeBtn.setTextColor(getResources().getColor(R.color.text_666));

            // Sends the same phone and type fields as the bind screen's code request.
            PostRequest request = OkGo.post(ApiUrls.smsAuthCodeUrl)
                    .params("phone", tel)
                    .params("type", 2);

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
                    // Calling onFinish by hand restores the button at once, and cancel stops the
                    // remaining ticks from writing seconds over the new text.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            });
        }
    }


    private void updatePhone() {
        String tel = mUserPhoneEdit.getText().toString();
        String code = mUserCodeEdit.getText().toString();
        // The phone is validated first, so with both fields empty only the phone prompt is shown
        // and nothing is sent.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show("请输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
        } else {

            // This endpoint takes phone and authcode, unlike the bind screen's tel and vcode.
            PostRequest request = OkGo.post(ApiUrls.updateMobileUrl)
                    .params("phone", tel)
                    .params("authcode", code);

            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // The cached user is edited in place rather than replaced from the
                        // response, which carries no user, so a cached user must already exist
                        // here.
                        UserEntitiy user = PreferenceCache.getUser();
                        user.userPhone = tel;
                        PreferenceCache.saveUser(user);
                        ToastUtils.show("更换手机号成功");
                        // The screen is finished only on success; a failure flag leaves it open
                        // with the server message shown.
                        finish();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Response okResponse, Exception e) {
                    // Only the base error handling runs, and the screen stays open with the
                    // entered values for another try.
                    super.onError(call, okResponse, e);
                }
            });
        }
    }
}
