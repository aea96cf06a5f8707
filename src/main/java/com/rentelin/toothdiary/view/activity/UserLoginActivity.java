/*
 * Drives the sign-in screen, which offers a phone-and-password login and three third-party logins.
 * Both paths end in a server call that, on success, stores the returned user, re-initializes the
 * HTTP client and opens MainActivity. onPreInit chooses the prefill values, initContentView binds
 * the views and writes those values into them, and onDataInit hands every clickable view to
 * onClick, which dispatches by view id. The phone and password fields are the only state these
 * steps share, so onPreInit has to run before initContentView. Failed requests and server-side
 * rejections surface only as toasts.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.EncryptUtils;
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
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户登录界面
 */

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields are package-private because the matching ViewBinder in this package assigns and
     * clears them directly.
     */
    @BindView(R.id.user_phone_edit)
    ClearEditText userPhoneEdit;
    @BindView(R.id.user_password_edit)
    ClearEditText userPasswordEdit;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.register_txt)
    TextView registerTxt;
    @BindView(R.id.find_password_txt)
    TextView findPasswordTxt;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    @BindView(R.id.wechat_login)
    ImageView wechatLogin;
    @BindView(R.id.sina_login)
    ImageView sinaLogin;

    /**
     * Prefill values set in onPreInit and read once in initContentView. password stays null when a
     * phone extra is supplied.
     */
    private String phone, password;

    /**
     * Finishing the caller removes it from the back stack, so Back from the login screen does not
     * return there.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserLoginActivity.class));
        activity.finish();
    }

    public static void startWithPhone(Activity activity, String phone) {
        Intent i = new Intent(activity, UserLoginActivity.class);
        // CLEAR_TOP drops any activities stacked above an existing login screen in the task before
        // the login screen is shown.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read back under the same "phone" key in onPreInit.
        i.putExtra("phone", phone);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // TextUtils.isEmpty treats a missing extra and an empty string alike. So start() falls
        // back to the cached phone and password, while startWithPhone with a number fills only the
        // phone box.
        String ph = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(ph)) {
            phone = PreferenceCache.getLoginPhone();
            password = PreferenceCache.getLoginPassword();
        } else {
            phone = ph;
        }
    }

    @Override
    public void initContentView(Bundle contentView) {
        // Binding must come before the setText calls below, which write into the freshly bound
        // fields.
        ButterKnife.bind(this);
        setTitle(R.string.user_login);
        com.pgyersdk.update.PgyUpdateManager.register(this, getString(R.string.file_provider));
        userPhoneEdit.setText(phone);
        userPasswordEdit.setText(password);
    }

    @Override
    public void onDataInit() {
        // All six views share this activity as their listener, and onClick tells them apart by id.
        loginBtn.setOnClickListener(this);
        registerTxt.setOnClickListener(this);
        findPasswordTxt.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.find_password_txt:
                UserFindPwdStep1Activity.start(this);
                break;
            case R.id.login_btn:
                loginWithPassword();
                break;
            case R.id.qq_login:
                socialLogin(Platform.QQ);
                break;
            case R.id.register_txt:
                UserRegisterStep1Activity.start(this);
                break;
            case R.id.sina_login:
                socialLogin(Platform.SinaWeiBo);
                break;
            case R.id.wechat_login:
                socialLogin(Platform.WeChat);
                break;
        }
    }

    /**
     * Builds a login for the given platform and runs it. Start, cancel and error only show a
     * toast. Only a SocialLoginResult delivered to onSuccess leads to a server login, so any other
     * result object is dropped without feedback.
     */
    private void socialLogin(Platform platform) {
        SocialFactory.createLogin(this, platform)
                .build()
                .setListener(new PlatformListener() {
                    @Override
                    public void onStart(Platform platform) {
                        ToastUtils.show("准备授权");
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
                    public void onSuccess(Platform platform, Object o) {
                        if (o instanceof SocialLoginResult) {
                            // The openId becomes accountId, and the access token, held in uid,
                            // becomes accountAuth for loginToServer.
                            String openid = ((SocialLoginResult) o).token.openId;
                            String uid = ((SocialLoginResult) o).token.accessToken;
                            String userNick = ((SocialLoginResult) o).nickname;
                            int userSex = ((SocialLoginResult) o).getSex();
                            String userHeader = ((SocialLoginResult) o).avatarUrl;
                            String userSignature = ((SocialLoginResult) o).getSignature();
                            // 新浪微博的平台类型为 4
                            long platformType = platform == Platform.SinaWeiBo
                                    ? 4L
                                    : (platform == Platform.WeChat
                                    ? UserLoginPlatformTypeEnum.Wechat.val
                                    : UserLoginPlatformTypeEnum.QQ.val);
                            // Apart from the literal used for Sina Weibo, WeChat maps to
                            // Wechat.val (2) and every other platform falls to QQ.val (3). The
                            // seven values then go to loginToServer in its parameter order.
                            loginToServer(openid, uid, platformType, userNick, userSex, userHeader, userSignature);
                        }
                    }

                    @Override
                    public void onFinish(Platform platform) {

                    }
                }).execute();
    }

    /**
     * Reads both boxes and reports only the first empty one, phone before password. No request is
     * sent until both are filled.
     */
    private void loginWithPassword() {
        String username = userPhoneEdit.getText().toString();
        String pwd = userPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入手机号码");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入您的密码");
        } else {

            // Phone and password are cached before the request goes out, so they are kept even if
            // the login then fails, and onPreInit will prefill them next time.
            PreferenceCache.saveLoginPhone(username);
            PreferenceCache.saveLoginPassword(pwd);
            // The password is passed through EncryptUtils.encrypt before sending; the username
            // goes as typed.
            OkGo.post(ApiUrls.loginUrl)
                    .params("username", username)
                    .params("password", EncryptUtils.encrypt(pwd))
                    .execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
                        @Override
                        public void onSuccess(LzyResponse<UserEntitiy> response, Call call, Response res) {
                            LogUtils.logResponse(response);
                            // isSuccess separates a server-side rejection, shown via getMsg, from
                            // an accepted login. Transport failures go to onError instead.
                            if (response.isSuccess()) {
                                //保存用户信息
                                PreferenceCache.saveUser(response.data);
                                // The HTTP client is re-initialized only after the user has been
                                // saved, and then MainActivity is opened from this activity.
                                OkGoInitializer.initialize(YajiApplication.getInstance());
                                MainActivity.start(UserLoginActivity.this);
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Only delegates to ErrorHandlingCallback, so error handling is
                            // exactly that of the base class.
                            super.onError(call, response, e);
                        }
                    });
        }

    }

    /**
     * 使用第三方平台登录到服务器
     */
    private void loginToServer(String accountId,
                               String accountAuth,
                               long platformType,
                               String userNick,
                               int userSex,
                               String userHeader,
                               String userSignature) {
        // Posts the third-party identity and profile fields, with accountId and accountAuth
        // carrying the openId and access token from socialLogin. Success handling mirrors the
        // password login: save the user, re-initialize the HTTP client and open MainActivity, or
        // else toast the server message.
        OkGo.post(ApiUrls.loginFromAuthorizedUrl)
                .params("accountId", accountId)
                .params("accountAuth", accountAuth)
                .params("platformType", platformType)
                .params("userNick", userNick)
                .params("userSex", userSex)
                .params("userHeader", userHeader)
                .params("userSignature", userSignature)
                .execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<UserEntitiy> response, Call call, Response res) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            //保存用户信息
                            PreferenceCache.saveUser(response.data);
                            OkGoInitializer.initialize(YajiApplication.getInstance());
                            MainActivity.start(UserLoginActivity.this);
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

}
