/*
 * Exercises start-up and every account flow end to end against the shared server whose state the
 * tests read and edit. Each test drives real screens through AppTest's launch, type, click and
 * followNext helpers. It then checks both the toast the app shows and the server's state, always
 * read under a lock on server.state(). drainStarted must run before a launch whose follow-up
 * matters, so followNext sees only new activities. The social SDK accounts set during a test are
 * cleared in appsAbsentAgain, so every test starts with those apps answering as absent.
 */
package com.rentelin.toothdiary.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.android.only.core.util.EncryptUtils;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.AppTest;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.BindAccountActivity;
import com.rentelin.toothdiary.view.activity.BindPhoneActivity;
import com.rentelin.toothdiary.view.activity.ChangePhoneActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.SetToothDateActivity;
import com.rentelin.toothdiary.view.activity.SettingActivity;
import com.rentelin.toothdiary.view.activity.SplashActivity;
import com.rentelin.toothdiary.view.activity.UserAccountActivity;
import com.rentelin.toothdiary.view.activity.UserFindPwdStep2Activity;
import com.rentelin.toothdiary.view.activity.UserLoginActivity;
import com.rentelin.toothdiary.view.activity.UserModifyPwdActivity;
import com.rentelin.toothdiary.view.activity.UserRegisterStep2Activity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/**
 * Start-up and account — SMS and password login, registration, password
 * recovery and change, social login with phone binding, linking social accounts, changing phone.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Registered with the package manager by installQq, so the QQ login finds the app installed.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @After
    public void appsAbsentAgain() {
        Tencent.setAuthorizedAccount(null, null, null);
        WXAPIFactory.setAuthorizedCode(null);
        SsoHandler.setAuthorizedAccount(null, null);
    }

    /** A saved session the server no longer knows leads from the splash to one login screen. */
    @Test
    public void startWithExpiredSessionGoesToLogin() {
        signIn("13915000101");
        // Expiring the saved token on the server leaves the app holding a session the server no
        // longer knows.
        server.expireToken(PreferenceCache.getToken());
        drainStarted();
        launch(SplashActivity.class);
        assertTrue(followNext() instanceof LoginActivity);
        // Null here proves that only one login screen was started, not one per failing request.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** An expired session fails each of the main screen's requests, and leads to one login screen. */
    @Test
    public void expiredSessionOnMainLeadsToOneLoginScreen() {
        signInToMain("13915000111");
        server.expireToken(PreferenceCache.getToken());
        drainStarted();
        Activity main = launch(MainActivity.class);
        assertTrue(followNext() instanceof LoginActivity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The main screen closes itself when it sends the user to login, so the back stack does
        // not return to a session-less screen.
        assertTrue(main.isFinishing());
    }

    /** A new user signs up with an SMS code; an empty phone and a wrong code are refused. */
    @Test
    public void smsLoginSignsUpNewUserAndRefusesEmptyPhoneAndWrongCode() {
        String phone = "13915000201";
        // Marks the guide as seen, so the login screen does not send this user off to the guide.
        PreferenceCache.saveGuideShown(true);
        Activity login = launch(LoginActivity.class);
        // An empty phone is refused in the app, before any request is sent.
        expectToast("请输入手机号码", () -> click(login, R.id.login_btn));

        type(login, R.id.user_phone_edit, phone);
        click(login, R.id.code_btn);
        String code = waitForCode(phone);
        type(login, R.id.user_password_edit, wrong(code));
        expectToast("验证码错误", () -> click(login, R.id.login_btn));
        // The refused code must not create a user on the server.
        assertNull(user(phone));

        type(login, R.id.user_password_edit, code);
        click(login, R.id.login_btn);
        assertTrue(followNext() instanceof SetToothDateActivity);
        assertNotNull(user(phone));
        // Locked because the server updates its state on another thread; the token the app saved
        // must map to the new user's id.
        synchronized (server.state()) {
            assertEquals(user(phone).userId, (int) server.state().tokens.get(PreferenceCache.getToken()));
        }
    }

    /** Register with phone, SMS code and password from the password login, then log in. */
    @Test
    public void registerWithPasswordThenLogInWithIt() {
        String phone = "13915000301";
        Activity pwdLogin = openPasswordLogin();
        click(pwdLogin, R.id.register_txt);
        Activity step1 = followNext();
        type(step1, R.id.user_phone, phone);
        click(step1, R.id.get_authcode_btn);
        Activity step2 = followNext();
        assertTrue(step2 instanceof UserRegisterStep2Activity);
        // Step 2 shows the phone typed on step 1, which is passed along when step 1 opens it.
        assertTrue(screenText(step2).contains(phone));
        String code = waitForCode(phone);

        type(step2, R.id.user_authcode_edit, wrong(code));
        type(step2, R.id.user_password_edit, "secret301");
        expectToast("验证码错误", () -> click(step2, R.id.register_btn));
        type(step2, R.id.user_authcode_edit, code);
        expectToast("恭喜您，注册成功", () -> click(step2, R.id.register_btn));
        // The server stores the EncryptUtils form of the password, so the expected value is
        // encrypted the same way.
        assertEquals(EncryptUtils.encrypt("secret301"), user(phone).password);

        Activity again = followNext();
        assertTrue(again instanceof UserLoginActivity);
        // After registering, the app opens the password login with the new phone already filled
        // in.
        assertEquals(phone, text(again, R.id.user_phone_edit));
        type(again, R.id.user_password_edit, "secret301");
        click(again, R.id.login_btn);
        assertTrue(followNext() instanceof MainActivity);
    }

    /**
     * Password login after the old session expired: a wrong password shows the server's
     * message, the right one logs in, and a later start's session check carries the new token.
     */
    @Test
    public void passwordLoginShowsServerMessageAndLaterRequestsCarryNewToken() {
        String phone = "13915000401";
        signIn(phone);
        String oldToken = PreferenceCache.getToken();
        synchronized (server.state()) {
            // Gives the account a known password under the lock, then expires the SMS session so
            // password login must mint a new token.
            user(phone).password = EncryptUtils.encrypt("secret401");
        }
        server.expireToken(oldToken);

        Activity pwdLogin = openPasswordLogin();
        type(pwdLogin, R.id.user_phone_edit, phone);
        type(pwdLogin, R.id.user_password_edit, "secret400");
        expectToast("用户名或密码错误", () -> click(pwdLogin, R.id.login_btn));
        type(pwdLogin, R.id.user_password_edit, "secret401");
        click(pwdLogin, R.id.login_btn);
        assertTrue(followNext() instanceof MainActivity);
        // The token saved after password login must differ from the expired one.
        assertNotEquals(oldToken, PreferenceCache.getToken());

        // Lets the main screen's requests finish before draining, so none of them starts a late
        // activity that followNext would then pick up.
        settle();
        drainStarted();
        launch(SplashActivity.class);
        assertTrue(followNext() instanceof MainActivity);
    }

    /** Recover a forgotten password by SMS code, then log in with the new one. */
    @Test
    public void recoverPasswordThenLogInWithNewOne() {
        String phone = "13915000501";
        synchronized (server.state()) {
            // Creates the account directly in server state with a known old password, skipping the
            // sign-up screens.
            server.state().register(phone).password = EncryptUtils.encrypt("old501");
        }
        Activity pwdLogin = openPasswordLogin();
        click(pwdLogin, R.id.find_password_txt);
        Activity step1 = followNext();
        type(step1, R.id.user_phone_edit, phone);
        click(step1, R.id.get_authcode_btn);
        Activity step2 = followNext();
        assertTrue(step2 instanceof UserFindPwdStep2Activity);
        String code = waitForCode(phone);

        type(step2, R.id.user_authcode_edit, code);
        type(step2, R.id.user_password_edit, "new501");
        type(step2, R.id.user_password_again_edit, "new502");
        // Mismatched passwords are refused in the app, and the stored password stays "old501"
        // until the matching submit.
        expectToast("两次输入的密码不一致！", () -> click(step2, R.id.submit_btn));
        type(step2, R.id.user_password_again_edit, "new501");
        expectToast("重置密码成功，请重新登录", () -> click(step2, R.id.submit_btn));
        assertEquals(EncryptUtils.encrypt("new501"), user(phone).password);

        Activity again = followNext();
        assertTrue(again instanceof UserLoginActivity);
        assertEquals(phone, text(again, R.id.user_phone_edit));
        type(again, R.id.user_password_edit, "new501");
        click(again, R.id.login_btn);
        assertTrue(followNext() instanceof MainActivity);
    }

    /** Change the password from settings; a wrong old password shows the server's message. */
    @Test
    public void changePasswordFromSettings() {
        String phone = "13915000601";
        signIn(phone);
        synchronized (server.state()) {
            user(phone).password = EncryptUtils.encrypt("old601");
        }
        drainStarted();
        Activity settings = launch(SettingActivity.class);
        click(settings, R.id.tv_set_pwd);
        Activity modify = followNext();
        assertTrue(modify instanceof UserModifyPwdActivity);

        type(modify, R.id.old_password_edit, "old600");
        type(modify, R.id.user_password_edit, "new601");
        type(modify, R.id.user_password_again_edit, "new601");
        // A wrong old password is refused by the server, and its message is shown as the toast.
        expectToast("原密码错误", () -> click(modify, R.id.submit_btn));
        type(modify, R.id.old_password_edit, "old601");
        expectToast("修改密码成功，请重新登录", () -> click(modify, R.id.submit_btn));
        // A successful change closes the modify screen, and the server then holds the new password
        // in encrypted form.
        assertTrue(modify.isFinishing());
        assertEquals(EncryptUtils.encrypt("new601"), user(phone).password);
    }

    /**
     * With the apps absent every social login says so; with an authorized QQ account the
     * first login asks for a phone, binds it and logs in (a later start keeps that session), and
     * the next QQ login goes straight in; WeChat and Weibo accounts are bound to a phone the same way.
     */
    @Test
    public void socialLoginWithoutAppsSaysSoAndQqWechatWeiboBindPhone() {
        String phone = "13915000701";
        PreferenceCache.saveGuideShown(true);
        Activity login = launch(LoginActivity.class);
        // With no authorized account, each platform reports failure; Weibo goes through its own
        // screen, so that followNext sits inside the toast check.
        expectToast("授权失败", () -> click(login, R.id.wechat_login));
        expectToast("授权失败", () -> click(login, R.id.qq_login));
        expectToast("授权失败", () -> {
            click(login, R.id.sina_login);
            followNext();
        });

        installQq("qq-openid-701");
        // Expects exactly one bind row with userType 3 and the QQ openid once the phone is bound.
        socialLoginBindsPhone(login, R.id.qq_login, phone, 3, "qq-openid-701");
        // the bound session is the one later requests carry
        drainStarted();
        launch(SplashActivity.class);
        // The splash goes straight to the tabs, which shows the session saved by the bind is still
        // accepted by the server.
        assertTrue(followNext() instanceof MainActivity);

        drainStarted();
        Activity again = launch(LoginActivity.class);
        click(again, R.id.qq_login);
        followNext();
        // A second QQ login finds the existing bind, so no phone screen appears: one screen is
        // passed over and the next is the main screen.
        assertTrue(followNext() instanceof MainActivity);

        WXAPIFactory.setAuthorizedCode("wx-code-702");
        // The expected WeChat account id is the authorized code with "wx-openid-" in front, as the
        // two strings here show.
        socialLoginBindsPhone(again, R.id.wechat_login, "13915000702", 2, "wx-openid-wx-code-702");
        SsoHandler.setAuthorizedAccount("703", "weibo-token-703");
        // For Weibo the expected account id is the first value given to setAuthorizedAccount.
        socialLoginBindsPhone(again, R.id.sina_login, "13915000703", 4, "703");
    }

    /** Signs in with the platform's account behind this button, which asks for a phone; binds it, and checks the stand-in's bind. */
    private static void socialLoginBindsPhone(Activity login, int button, String phone, int platformType, String accountId) {
        drainStarted();
        click(login, button);
        // The first screen started after the click is passed over; the one after it must be the
        // phone binding screen.
        followNext();
        Activity bind = followNext();
        assertTrue(bind instanceof BindPhoneActivity);
        type(bind, R.id.user_phone_edit, phone);
        click(bind, R.id.code_btn);
        type(bind, R.id.user_password_edit, waitForCode(phone));
        click(bind, R.id.bind_btn);
        // A phone that had no account leads on to the dates screen, as a new user's SMS login
        // does.
        assertTrue(followNext() instanceof SetToothDateActivity);
        synchronized (server.state()) {
            // Exactly one bind row must exist, so a repeated bind would fail the check as surely
            // as a missing one.
            assertEquals(1, binds(user(phone).userId, platformType, accountId));
        }
    }

    /**
     * Link QQ and unlink it again, on the 账号绑定 screen and on the 账号管理 screen; WeChat
     * and Weibo on the 账号绑定 screen.
     */
    @Test
    public void linkAndUnlinkSocialAccountsOnBothAccountScreens() {
        String phone = "13915000801";
        signIn(phone);
        int userId = user(phone).userId;
        installQq("qq-openid-801");
        drainStarted();
        Activity settings = launch(SettingActivity.class);
        click(settings, R.id.tv_set_bind);
        Activity bindAccount = followNext();
        assertTrue(bindAccount instanceof BindAccountActivity);
        // With no WeChat app the authorization fails and the tapped switch goes back off.
        settle();
        expectToast("授权失败", () -> click(bindAccount, R.id.wechat_bind_cb));
        // A failed authorization must leave the tapped switch unchecked.
        assertFalse(((CheckBox) bindAccount.findViewById(R.id.wechat_bind_cb)).isChecked());
        toggle(bindAccount, R.id.qq_bind_cb, userId, 3, "qq-openid-801", true);
        toggle(bindAccount, R.id.qq_bind_cb, userId, 3, "qq-openid-801", false);
        WXAPIFactory.setAuthorizedCode("wx-code-801");
        toggle(bindAccount, R.id.wechat_bind_cb, userId, 2, "wx-openid-wx-code-801", true);
        toggle(bindAccount, R.id.wechat_bind_cb, userId, 2, "wx-openid-wx-code-801", false);
        SsoHandler.setAuthorizedAccount("801", "weibo-token-801");
        toggle(bindAccount, R.id.sina_bind_cb, userId, 4, "801", true);
        toggle(bindAccount, R.id.sina_bind_cb, userId, 4, "801", false);

        // The settings activity is still alive under the bind screen, so clicking it again opens
        // the account screen.
        click(settings, R.id.tv_set_account);
        Activity account = followNext();
        assertTrue(account instanceof UserAccountActivity);
        assertTrue(screenText(account).contains(phone));
        toggle(account, R.id.qq_bind_cb, userId, 3, "qq-openid-801", true);
        toggle(account, R.id.qq_bind_cb, userId, 3, "qq-openid-801", false);
    }

    /**
     * Change the phone number; a number another user has is refused by the server, a new
     * one is kept in the cached user, the screen closes and 账号管理 shows the new one.
     */
    @Test
    public void changePhoneNumber() {
        String phone = "13915000901";
        String newPhone = "13915000902";
        signIn(phone);
        int userId = user(phone).userId;
        drainStarted();
        Activity settings = launch(SettingActivity.class);
        click(settings, R.id.tv_set_account);
        Activity account = followNext();
        click(account, R.id.rl_phone);
        Activity change = followNext();
        assertTrue(change instanceof ChangePhoneActivity);

        // This number already belongs to another account, so the server refuses it whatever code
        // is typed.
        type(change, R.id.user_phone_edit, "13800000001");
        type(change, R.id.user_code_edit, "123456");
        expectToast("该手机号已被使用", () -> click(change, R.id.bind_btn));

        type(change, R.id.user_phone_edit, newPhone);
        click(change, R.id.code_btn);
        type(change, R.id.user_code_edit, waitForCode(newPhone));
        expectToast("更换手机号成功", () -> click(change, R.id.bind_btn));
        assertTrue(change.isFinishing());
        // Brings the account screen back to the front, so it shows the cached user that the change
        // updated.
        comeBack(account);
        assertEquals(newPhone, text(account, R.id.user_name_txt));
        assertEquals(newPhone, PreferenceCache.getUser().userPhone);
        assertNull(user(phone));
        // The same user id now sits under the new phone, and the old phone has no user at all.
        assertEquals(userId, user(newPhone).userId);
    }

    // ---- helpers ----

    /** LoginActivity's 密码登录 link, as a user who already saw the guide. */
    private static Activity openPasswordLogin() {
        PreferenceCache.saveGuideShown(true);
        drainStarted();
        Activity login = launch(LoginActivity.class);
        // The guide flag is set first so LoginActivity stays put and shows its password link.
        click(login, R.id.pwd_login_txt);
        Activity pwdLogin = followNext();
        assertTrue(pwdLogin instanceof UserLoginActivity);
        return pwdLogin;
    }

    /** Clicks a platform's switch, authorizes through its screen, and checks the switch and the stand-in. */
    private static void toggle(Activity activity, int switchId, int userId, int platformType, String accountId, boolean bind) {
        // Waits for the previous toggle's request, so this toast and bind count belong to this
        // click alone.
        settle();
        expectToast(bind ? "绑定成功" : "解除成功", () -> {
            click(activity, switchId);
            // Only binding goes through a platform authorization screen; unbinding is a single
            // request from the switch.
            if (bind) {
                followNext();
            }
        });
        // The switch must end in the requested state; its bind row count must then be 1 after
        // binding and 0 after unbinding.
        assertEquals(bind, ((CheckBox) activity.findViewById(switchId)).isChecked());
        synchronized (server.state()) {
            assertEquals(bind ? 1 : 0, binds(userId, platformType, accountId));
        }
    }

    /** QQ installed, and its sign-in answering with this account. */
    private static void installQq(String openId) {
        PackageInfo info = new PackageInfo();
        info.packageName = QQ_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Tencent.setAuthorizedAccount(openId, "qq-token-" + openId, "QQ用户");
    }

    /**
     * Counts bind rows that match all three fields; callers hold the lock on server.state() while
     * it iterates.
     */
    private static int binds(int userId, int userType, String accountId) {
        int n = 0;
        for (Store.Bind b : server.state().binds) {
            if (b.userId == userId && b.userType == userType && b.accountId.equals(accountId)) {
                n++;
            }
        }
        return n;
    }

    private static String waitForCode(final String phone) {
        // Polls until the server has recorded an SMS code for this phone, which happens only after
        // the app's request arrives.
        return waitFor(() -> server.lastSmsCode(phone));
    }

    private static String wrong(String code) {
        // Keeps the first five characters and replaces the sixth so the result always differs:
        // "123450" becomes "123451" and "123456" becomes "123450". The code needs at least five
        // characters.
        return code.endsWith("0") ? code.substring(0, 5) + "1" : code.substring(0, 5) + "0";
    }

    /** Forgets the activities the app started so far, so the next one followed is a new one. */
    private static void drainStarted() {
        settle();
        // Empties the queue of started activities, so the next followNext returns only an activity
        // started after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }
}
