/*
 * Screen that shows which of three social platforms are linked to the account and lets the user
 * link or unlink each one by tapping its CheckBox. onViewInit loads the linked-account list, and
 * each successful list, link or unlink reply replaces bindAccounts, after which refreshBindChecks
 * sets all three boxes from it. A tap on a box whose type is in the list unlinks that record;
 * otherwise it runs the platform's login flow and sends the returned openId and access token to
 * the server. hasAccountOfType also stores its match in currentAccount, which the tap handlers
 * read right after calling it.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.PlatformListener;
import com.rentelin.toothdiary.component.social.SocialFactory;
import com.rentelin.toothdiary.component.social.exception.SocialException;
import com.rentelin.toothdiary.component.social.login.SocialLoginResult;
import com.rentelin.toothdiary.model.entity.BindAccountEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class BindAccountActivity extends BaseActivity {

    @BindView(R.id.sina_bind_cb)
    CheckBox sinaBindCb;
    @BindView(R.id.qq_bind_cb)
    CheckBox qqBindCb;
    @BindView(R.id.wechat_bind_cb)
    CheckBox wechatBindCb;
    /**
     * The last account matched by hasAccountOfType; every call that finds a match overwrites it,
     * including the three calls in refreshBindChecks.
     */
    private BindAccountEntity currentAccount;
    /**
     * Linked accounts from the most recent successful list, link or unlink reply; null until the
     * first such reply arrives.
     */
    List<BindAccountEntity> bindAccounts;

    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("账号绑定");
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
                // currentAccount is read only after hasAccountOfType(3) returns true, since that
                // call is what points it at the QQ record; the && order keeps it from being read
                // when there is no match. A record with userId 0 or less goes to authorize
                // instead.
                if (hasAccountOfType(3) && currentAccount.userId > 0) {
                    //解绑
                    unbindAccount(currentAccount.id, Platform.QQ);
                } else {
                    //绑定
                    authorize(Platform.QQ);
                }
            }
        });

        sinaBindCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for type 4, the Weibo record.
                if (hasAccountOfType(4) && currentAccount.userId > 0) {
                    //解绑
                    unbindAccount(currentAccount.id, Platform.SinaWeiBo);
                } else {
                    //绑定
                    authorize(Platform.SinaWeiBo);
                }
            }
        });

        wechatBindCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for type 2, the WeChat record.
                if (hasAccountOfType(2) && currentAccount.userId > 0) {
                    //解绑
                    unbindAccount(currentAccount.id, Platform.WeChat);
                } else {
                    //绑定
                    authorize(Platform.WeChat);
                }
            }
        });
    }

    //根据登陆方式判断应该选中哪个按钮
    private boolean hasAccountOfType(int userType) {
        // Returns false on a null or empty list. Otherwise it stops at the first account whose
        // userType matches and leaves that account in currentAccount, which stays unchanged when
        // nothing matches.
        if(bindAccounts != null && bindAccounts.size() > 0) {
            for(BindAccountEntity account: bindAccounts) {
                if (account.userType == userType) {
                    currentAccount = account;
                    return true;
                }
            }
        }
        return false;
    }

    private void loadBindAccounts() {
        // On a failed reply, bindAccounts keeps its previous value and the boxes are not
        // refreshed.
        OkGo.get(ApiUrls.bindListUrl).execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    bindAccounts = response.data;
                    refreshBindChecks();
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

    /**
     * 授权
     */
    private void authorize(final Platform platform) {
        SocialFactory.createLogin(this, platform).build()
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
                        // The tap has already toggled the box, so cancelling or failing resets all
                        // three boxes from bindAccounts.
                        refreshBindChecks();
                    }

                    @Override
                    public void onError(Platform platform, SocialException error) {
                        ToastUtils.show("授权失败");
                        refreshBindChecks();
                    }

                    @Override
                    public void onSuccess(Platform platform, Object data) {
                        // Only a SocialLoginResult is handled; any other data leaves the box as
                        // the tap set it.
                        if (data instanceof SocialLoginResult) {
                            String platFormId = ((SocialLoginResult) data).token.openId;
                            String accessToken = ((SocialLoginResult) data).token.accessToken;
                            // Platforms other than SinaWeiBo and WeChat map to 3, the QQ code that
                            // refreshBindChecks uses.
                            long platFormType = (platform == Platform.SinaWeiBo ? 4 : (platform == Platform.WeChat ? 2 : 3));
                            bindAccount(platFormId, accessToken, platFormType);
                        }
                    }

                })
                .execute();
    }

    /**
     * Each hasAccountOfType call here also moves currentAccount, so afterwards it holds the last
     * of the three matches found.
     */
    private void refreshBindChecks() {
        qqBindCb.setChecked(hasAccountOfType(3));//3表示qq
        sinaBindCb.setChecked(hasAccountOfType(4));//4表示微博
        wechatBindCb.setChecked(hasAccountOfType(2));//2表示微信
    }

    /*
    * 绑定第三方账号
    * */
    private void bindAccount(String openId, String token, long platFormType) {
        // The box stays unchecked while the request runs. It becomes checked only when the reply's
        // list contains the new type and refreshBindChecks runs.
        if (platFormType == 2) {
            wechatBindCb.setChecked(false);
        } else if (platFormType == 3) {
            qqBindCb.setChecked(false);
        } else if (platFormType == 4) {
            sinaBindCb.setChecked(false);
        }
        // The reply carries the full updated list, which replaces bindAccounts.
        PostRequest request = OkGo.post(ApiUrls.bindOtherPlatformUrl);
        request.params("accountId", openId, new boolean[0]);
        request.params("accountAuth", token, new boolean[0]);
        request.params("platformType", platFormType, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    bindAccounts = response.data;
                    refreshBindChecks();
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

    /*
    * 解除绑定账号
    * */
    private void unbindAccount(int bindId, Platform platform) {
        // The box is unchecked at once; on success the returned list decides all three boxes
        // again.
        if (platform == Platform.WeChat) {
            wechatBindCb.setChecked(false);
        } else if (platform == Platform.QQ) {
            qqBindCb.setChecked(false);
        } else if (platform == Platform.SinaWeiBo) {
            sinaBindCb.setChecked(false);
        }
        PostRequest request = OkGo.post(ApiUrls.unBindUrl);
        // bindId is the record's id, not its userId.
        request.params("bindId", bindId, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<BindAccountEntity>>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<List<BindAccountEntity>> response, Call call, Response ab) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    bindAccounts = response.data;
                    refreshBindChecks();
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
}
