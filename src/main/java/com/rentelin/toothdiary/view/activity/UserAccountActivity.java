/*
 * An account-management screen. It shows the cached user's phone and two checkboxes that mirror
 * whether a QQ account (type 3) or a WeChat account (type 2) is bound. The binding list is fetched
 * once in onViewInit. After that, a tap on a checkbox either unbinds the matching entry or runs a
 * social login whose openId and access token are posted to bind. Each successful server reply
 * carries the full list, which replaces bindAccounts and recomputes both checkboxes.
 * hasBindAccount also stores the entry it found in currentBindAccount, and the click handlers read
 * that field straight after calling it.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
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
import com.rentelin.toothdiary.model.entity.BindAccountEntity;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class UserAccountActivity extends BaseActivity {

    @BindView(R.id.user_name_txt)
    TextView userNameTxt;

    @BindView(R.id.qq_bind_cb)
    CheckBox qqBindCb;

    @BindView(R.id.wechat_bind_cb)
    CheckBox wechatBindCb;

    @BindView(R.id.rl_phone)
    RelativeLayout mRlPhone;
    /**
     * Only hasBindAccount writes this, with the first entry it matched. When no entry matches, it
     * keeps whatever it held before.
     */
    private BindAccountEntity currentBindAccount;
    /**
     * This stays null until the first successful list load. hasBindAccount treats null or empty as
     * no binding, so a tap before the load always goes to authorize.
     */
    List<BindAccountEntity> bindAccounts;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_account;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("账号管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a number changed in ChangePhoneActivity shows when the
        // user comes back.
        userNameTxt.setText(PreferenceCache.getUser().userPhone);
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        loadBindAccounts();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        qqBindCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasBindAccount must run first, because it sets currentBindAccount. The && skips
                // reading that field when there is no match. An entry whose userId is 0 or below
                // is treated as unbound and sends the user to authorize.
                if(hasBindAccount(3) && currentBindAccount.userId > 0){
                    unbindAccount(currentBindAccount.id,Platform.QQ);
                }else{
                    authorize(Platform.QQ);
                }
            }
        });

        wechatBindCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasBindAccount(2) && currentBindAccount.userId > 0){
                    unbindAccount(currentBindAccount.id,Platform.WeChat);
                }else{
                    authorize(Platform.WeChat);
                }
            }
        });

        mRlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneActivity.start(UserAccountActivity.this);
            }
        });
    }

    //判断是否已有第三方账号信息的绑定
    private boolean hasBindAccount(int accountType){
        // The first entry whose userType equals the argument wins, and later duplicates are never
        // looked at.
        if(bindAccounts != null && bindAccounts.size() > 0){
            for(BindAccountEntity m:bindAccounts){
                if(m.userType == accountType){
                    currentBindAccount = m;
                    return true;
                }
            }
        }
        return false;
    }

    //初始化账号绑定信息
    private void loadBindAccounts(){
        OkGo.get(ApiUrls.bindListUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            bindAccounts = response.data;
                            // The checkbox state comes from the server list, not from the tap that
                            // toggled it. A stale visual state is overwritten here.
                            qqBindCb.setChecked(hasBindAccount(3));
                            wechatBindCb.setChecked(hasBindAccount(2));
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

    private void authorize(final Platform platform) {
        SocialFactory.createLogin(this, platform)
                .build()
                .setListener(new PlatformListener() {
                    @Override
                    public void onStart(Platform platform) {
                        ToastUtils.show("准备授权");
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        // A CheckBox click has already toggled its state before the handler runs,
                        // so a cancelled or failed authorization turns the platform's box back
                        // off.
                        if (platform == Platform.WeChat) wechatBindCb.setChecked(false);
                        else if (platform == Platform.QQ) qqBindCb.setChecked(false);
                        ToastUtils.show("授权取消");
                    }

                    @Override
                    public void onError(Platform platform, SocialException e) {
                        if (platform == Platform.WeChat) wechatBindCb.setChecked(false);
                        else if (platform == Platform.QQ) qqBindCb.setChecked(false);
                        ToastUtils.show("授权失败");
                    }

                    @Override
                    public void onSuccess(Platform platform, Object result) {
                        // Only a SocialLoginResult leads to a bind request. Any other result type
                        // is ignored, and the checkbox keeps its toggled state.
                        if (result instanceof SocialLoginResult) {
                            String accountId = ((SocialLoginResult) result).token.openId;
                            String accountAuth = ((SocialLoginResult) result).token.accessToken;
                            // Maps the platform to the userType codes that hasBindAccount compares
                            // against: 4 for SinaWeiBo, 2 for WeChat, and 3 for any other
                            // platform, which from these handlers is QQ.
                            long type=0;
                            if(platform==Platform.SinaWeiBo)
                                type=4;
                            else if(platform==Platform.WeChat)
                                type=2;
                            else
                                type=3;

                            bindAccount(accountId, accountAuth, type);
                        }

                    }

                    @Override
                    public void onFinish(Platform platform) {
                    }
                })
                .execute();
    }

    //绑定账号
    private void bindAccount(String accountId,String accountAuth,long type){
        // The box is cleared before the request. Only a successful reply checks it again, through
        // hasBindAccount, so a failed bind leaves it off.
        if(type==2){
            wechatBindCb.setChecked(false);
        }else if(type==3){
            qqBindCb.setChecked(false);
        }
        // The server gets the platform's openId as accountId, the access token as accountAuth, and
        // the numeric platformType.
        OkGo.post(ApiUrls.bindOtherPlatformUrl)
                .params("accountId", accountId)
                .params("accountAuth", accountAuth)
                .params("platformType", type)
                .execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    bindAccounts = response.data;
                    qqBindCb.setChecked(hasBindAccount(3));
                    wechatBindCb.setChecked(hasBindAccount(2));
                    ToastUtils.show("绑定成功");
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

    //解除账号绑定
    private void unbindAccount(int id,Platform platform){
        // The box is cleared first. A successful reply then recomputes it from the returned list,
        // so it turns back on if the server still lists a binding of that type.
        if(platform == Platform.WeChat)
            wechatBindCb.setChecked(false);
        else if(platform == Platform.QQ)
            qqBindCb.setChecked(false);
        else if(platform == Platform.SinaWeiBo){
        }
        // bindId is the id of the entry found by hasBindAccount, not its userId.
        OkGo.post(ApiUrls.unBindUrl)
                .params("bindId", id)
                .execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            // The unbind reply carries the remaining list, so bindAccounts and
                            // both boxes reflect the server's view after removal.
                            bindAccounts = response.data;
                            qqBindCb.setChecked(hasBindAccount(3));
                            wechatBindCb.setChecked(hasBindAccount(2));
                            ToastUtils.show("解除成功");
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



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind also runs in initContentView. Both calls assign the same views to the
        // same fields.
        ButterKnife.bind(this);
    }
}
