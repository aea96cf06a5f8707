/*
 * Login screen offering SMS-code login by phone number, a link to UserLoginActivity, and
 * authorization through three social platforms. onClick routes each button by view id. The login
 * button runs loginWithPhone only while agreeProtocol is true, the code button runs sendSmsCode
 * and starts a 60-second countdown, and the social icons run authorizeSocial, whose result
 * postSocialLogin sends to the server. On a successful server response, both login paths save the
 * user, reinitialize the HTTP client, upload the device token, open the next screen and finish
 * this one. Back presses move the task to the background instead of closing the screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.YajiApplication;
import com.rentelin.toothdiary.common.http.OkGoInitializer;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.PlatformListener;
import com.rentelin.toothdiary.component.social.SocialFactory;
import com.rentelin.toothdiary.component.social.exception.SocialException;
import com.rentelin.toothdiary.component.social.login.SocialLoginResult;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.user_phone_edit)
    ClearEditText userPhoneEdit;
    @BindView(R.id.user_password_edit)
    ClearEditText userPasswordEdit;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    @BindView(R.id.wechat_login)
    ImageView wechatLogin;
    @BindView(R.id.sina_login)
    ImageView sinaLogin;
    @BindView(R.id.iv_choose)
    ImageView mIvChoose;
    @BindView(R.id.ll_xy)
    LinearLayout mLlXy;

    /**
     * Set in onPreInit from the stored login password, and only when the launching intent carries
     * no phone extra.
     */
    private String savedPassword;
    /**
     * Chosen in onPreInit: the intent's phone extra when it is non-empty, otherwise the stored
     * login phone.
     */
    private String phoneNumber;

    /**
     * Opens the login screen and finishes the caller, so back does not return to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is reused and the
     * activities above it are removed; onPreInit reads the phone extra.
     */
    public static void startWithPhone(Activity activity, String phone) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // When the guide has not been shown, the guide screen opens and this one finishes, but
        // execution still continues to the phone lookup below.
        if (!PreferenceCache.isGuideShown()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }
        String phone = getIntent().getStringExtra("phone");
        // A missing or empty extra loads both stored credentials; a given phone sets only
        // phoneNumber and leaves savedPassword null.
        if (TextUtils.isEmpty(phone)) {
            phoneNumber = PreferenceCache.getLoginPhone();
            savedPassword = PreferenceCache.getLoginPassword();
        } else {
            phoneNumber = phone;
        }
    }

    private ImmersionBar immersionBar5;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Kept in a field so onDestroy can release the same instance.
        immersionBar5 = ImmersionBar.with(this);
        immersionBar5.statusBarDarkFont(true).init();
        // onDataInit dereferences these view fields, so they must be bound before it runs.
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        setTitle(R.string.user_login);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar5 != null)
            immersionBar5.destroy();//关闭
        // Cancelling stops further onTick calls from writing to codeBtn after the screen is
        // destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }


    @Override
    public void onDataInit() {
        // These five views share onClick below, which dispatches on the clicked view's id.
        loginBtn.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        findViewById(R.id.pwd_login_txt).setOnClickListener(this);
        // The agreement row opens the user protocol page in WebviewActivity.
        mLlXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.start(LoginActivity.this, "http://www.diary-app.example:90/mobile/uersProtocol.html");
            }
        });
        // Each tap flips agreeProtocol and shows the matching image: the hover image when it
        // becomes true, the normal image when it becomes false.
        mIvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeProtocol) {
                    mIvChoose.setImageResource(R.mipmap.xy_choose_nomal);
                } else {
                    mIvChoose.setImageResource(R.mipmap.xy_choose_hover);
                }
                agreeProtocol = !agreeProtocol;
            }
        });
    }

    /**
     * Starts as true, so the protocol counts as accepted until the user taps the checkbox.
     */
    private boolean agreeProtocol = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only phone login depends on agreeProtocol; the social icons and the
            // UserLoginActivity link do not check it.
            case R.id.login_btn:
                if (agreeProtocol) {
                    MobclickAgent.onEvent(this, "login_to_login");
                    loginWithPhone();
                } else {
                    ToastUtils.show("请阅读《牙记服务协议》并勾选~！");
                }
                break;
            case R.id.sina_login:
                authorizeSocial(Platform.SinaWeiBo);
                break;
            case R.id.qq_login:
                MobclickAgent.onEvent(this, "login_click_qq");
                authorizeSocial(Platform.QQ);
                break;
            case R.id.wechat_login:
                MobclickAgent.onEvent(this, "login_click_wx");
                authorizeSocial(Platform.WeChat);
                break;
            case R.id.code_btn:
                MobclickAgent.onEvent(this, "login_send_code");
                sendSmsCode();
                break;
            case R.id.pwd_login_txt:
                UserLoginActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Counts 60 seconds in one-second ticks. Each tick shows the whole seconds left by integer
     * division, so 59500 ms shows "59秒". onFinish re-enables the button, sets the resend text and
     * restores white text; onError of the code request also calls it directly.
     */
    private CountDownTimer codeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            codeBtn.setEnabled(true);
            codeBtn.setText("重新发送");
            codeBtn.setTextColor(getResources().getColor(R.color.white));
        }
    };

    private void sendSmsCode() {
        // Only emptiness and a length of exactly 11 characters are checked, so any 11-character
        // text passes to the request.
        String phone = userPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
        } else if (phone.length() != 11) {
            ToastUtils.show("手机号码格式有误！");
        } else {
            // The button is disabled and greyed before the request goes out, so it can't be tapped
            // again during the countdown.
            codeBtn.setEnabled(false);
            codeTimer.start();
            codeBtn.setTextColor(getResources().getColor(R.color.text_666));
            OkGo.post(ApiUrls.smsAuthCodeUrl).
                    params("phone", phone).
                    params("type", 0).
                    execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<Object> response, okhttp3.Call call, Response okResponse) {
                            LogUtils.logResponse(response);
                            // A response that arrives but reports failure shows the server message
                            // and leaves the countdown running; only onError resets the button.
                            if (response.isSuccess()) {
                                ToastUtils.show("验证码已发送。");
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response okResponse, Exception exception) {
                            super.onError(call, okResponse, exception);
                            // Calling onFinish directly re-enables the button and shows the resend
                            // text at once.
                            codeTimer.onFinish();
                        }
                    });
        }
    }

    /**
     * Builds a login flow for the given platform and runs it. Results arrive through the listener,
     * and only a SocialLoginResult payload leads to a server login.
     */
    private void authorizeSocial(Platform platform) {
        SocialFactory.createLogin(this, platform)
                .build()
                .setListener(new PlatformListener() {
                    @Override
                    public void onStart(Platform platform) {
                        ToastUtils.show("准备授权");
                    }

                    @Override
                    public void onFinish(Platform platform) {

                    }

                    @Override
                    public void onCancel(Platform platform) {
                        ToastUtils.show("授权取消");
                    }

                    @Override
                    public void onError(Platform platform, SocialException e) {
                        ToastUtils.show("授权失败");
                    }

                    @Override
                    public void onSuccess(Platform platform, Object data) {
                        // Any other payload type is ignored without a message.
                        if (data instanceof SocialLoginResult) {
                            String accountId = ((SocialLoginResult) data).token.openId;
                            String accountAuth = ((SocialLoginResult) data).token.accessToken;
                            String userNick = ((SocialLoginResult) data).nickname;
                            int userSex = ((SocialLoginResult) data).getSex();
                            String userHeader = ((SocialLoginResult) data).avatarUrl;
                            String userSignature = ((SocialLoginResult) data).getSignature();
                            // Platform code sent to the server: SinaWeiBo gives 4, WeChat gives 2,
                            // and any other platform gives 3. The WeChat and other branches also
                            // log a success analytics event.
                            int platformType;
                            if (platform == Platform.SinaWeiBo) {
                                platformType = 4;
                            } else if (platform == Platform.WeChat) {
                                MobclickAgent.onEvent(LoginActivity.this, "login_wx_success");
                                platformType = 2;
                            } else {
                                MobclickAgent.onEvent(LoginActivity.this, "login_qq_success");
                                platformType = 3;
                            }
                            postSocialLogin(accountId, accountAuth, platformType, userNick, userSex, userHeader, userSignature);
                        }
                    }
                }).execute();
    }

    /**
     * The second field holds the SMS code, sent as vcode. Phone and code are checked only for
     * emptiness before the request.
     */
    private void loginWithPhone() {
        String phone = userPhoneEdit.getText().toString();
        String password = userPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入验证码");
        } else {
            OkGo.post(ApiUrls.userLoginV2Url).params("tel", phone).params("vcode", password).execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<UserEntitiy> response, okhttp3.Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        UserEntitiy userEntitiy = response.data;
                        PreferenceCache.saveUser(userEntitiy);
                        // The order is to save the user, then reinitialize the HTTP client, then
                        // upload the device token, so the upload is made after both.
                        OkGoInitializer.initialize(YajiApplication.getInstance());
                        uploadDeviceToken();
                        // isNewUser picks the next screen: new users go to SetToothDateActivity,
                        // others to MainActivity. This screen finishes in both cases.
                        if (response.data.isNewUser) {
                            SetToothDateActivity.start(LoginActivity.this, true);
                        } else {
                            MainActivity.start(LoginActivity.this);
                        }
                        finish();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Response okResponse, Exception exception) {
                    super.onError(call, okResponse, exception);
                }
            });
        }
    }

    /**
     * Sends the platform identity and profile fields. Success goes to MainActivity, with no
     * new-user branch as in loginWithPhone.
     */
    private void postSocialLogin(String accountId, String accountAuth, int pType, String userNick, int userSex, String userHeader, String userSignature) {
        OkGo.post(ApiUrls.loginFromAuthorizedUrl)
                .params("accountId", accountId)
                .params("accountAuth", accountAuth)
                .params("platformType", pType)
                .params("userNick", userNick)
                .params("userSex", userSex)
                .params("userHeader", userHeader)
                .params("userSignature", userSignature)
                .execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<UserEntitiy> response, okhttp3.Call call, Response okResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            PreferenceCache.saveUser(response.data);
                            OkGoInitializer.initialize(YajiApplication.getInstance());
                            uploadDeviceToken();
                            MainActivity.start(LoginActivity.this);
                            finish();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response okResponse, Exception exception) {
                        super.onError(call, okResponse, exception);
                        // Only an error whose message equals this exact text opens
                        // BindPhoneActivity with the account id and platform code; any other error
                        // gets only the base handling.
                        if ("未绑定手机号".equals(exception.getMessage())) {
                            BindPhoneActivity.start(LoginActivity.this, accountId, pType);
                        }
                    }
                });
    }

    /**
     * PUTs the stored device token with type 1 as a JSON body. A success is only logged, and
     * failures get only the base callback's handling.
     */
    public void uploadDeviceToken() {
        JSONObject object = new JSONObject();
        try {
            object.put("device_token", PreferenceCache.getDeviceToken());
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.put(ApiUrls.bindDeviceUrl)
                .upJson(object)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<Object> response, okhttp3.Call call, Response okResponse) {
                        LogUtils.logResponse(response);
                        Log.e("123", "onSuccess: 上传设备token成功");
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response okResponse, Exception exception) {
                        super.onError(call, okResponse, exception);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, and the event is
        // reported as handled; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
