/*
 * Decides where the app goes after launch, optionally showing a splash ad first. With a network
 * and the guide already shown, it builds an ad loader, reads the code id and express flag from the
 * intent, and requests a splash ad into mSplashContainer. Ad outcomes then funnel into
 * goToNextScreen. If the guide has not been shown, it goes straight to goToNextScreen with a
 * longer delay. goToNextScreen checks the session with the server for a logged-in user and opens
 * the main or login screen, or otherwise opens login after delayMillis on a worker thread. With no
 * network only a toast is shown.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.ad.AdManager;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.utils.Log;

import okhttp3.Response;
import okhttp3.Call;

public class SplashActivity extends BaseActivity {

    /**
     * Wait before opening LoginActivity from startLoginDelayed; 100 ms normally, raised to 2000 ms
     * when the guide has not been shown yet.
     */
    private int delayMillis = 100;



    /**
     * Host for the ad's view; onSplashAdLoad checks it for null before adding anything to it.
     */
    @BindView(R.id.rl_splash)
    RelativeLayout mSplashContainer;



    //开屏广告加载超时时间，单位毫秒
    private static final int SPLASH_DELAY_MS = 3000;
    /**
     * Set only on the guide-shown path, and read only by requestSplashAd.
     */
    private TTAdNative adNative;
    //开屏广告代码位id
    private String splashCodeId = "YOUR_SPLASH_CODE_ID";


    private boolean hasLoaded;

    /**
     * Overwritten by readSplashAdOptions, which falls back to false when the intent lacks
     * is_express.
     */
    private boolean expressMode = false;//是否使用模板开屏


    //日志tag
    private String logTag = "SplashActivity";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        // Without a network only the toast runs, so neither the ad nor any navigation happens from
        // here.
        if (isNetworkAvailable(this)) {
            if (PreferenceCache.isGuideShown()){
                // adNative must be created before requestSplashAd, which calls loadSplashAd on it.
                adNative = AdManager.get().createAdNative(this);
                // readSplashAdOptions must run before requestSplashAd so the intent's code id and
                // express flag are used when the AdSlot is built.
                readSplashAdOptions();
                requestSplashAd();
            }else {
                // Only the not-logged-in branch of goToNextScreen reads delayMillis. A logged-in
                // user still goes through the server check with no delay.
                delayMillis = 2000;
                goToNextScreen();
            }
        } else {
            ToastUtils.show("网络不可用，请检测网络状态~！");
        }
    }

    /**
     * A missing or empty splash_rit extra keeps the current splashCodeId. A missing is_express
     * extra sets expressMode to false.
     */
    private void readSplashAdOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            String codeId = intent.getStringExtra("splash_rit");

            if (!TextUtils.isEmpty(codeId)) {
                splashCodeId = codeId;
            }
            expressMode = intent.getBooleanExtra("is_express", false);
        }

    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * whether the active network reports itself available.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sleeps delayMillis on a new thread, for example 100 ms normally or 2000 ms on the first run
     * before the guide, then opens the login screen. If the sleep is interrupted, the catch
     * swallows it and login is not opened.
     */
    private void startLoginDelayed() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                    LoginActivity.start(SplashActivity.this);
                } catch (InterruptedException e) {
                }
            }
        });
        thread.start();
    }

    private void checkLoginStatus() {
       // Posts the session check. A successful body saves the returned user and opens the main
       // screen, and an unsuccessful body opens login. Either way this callback is the only
       // navigation for a logged-in user.
       OkGo.post(ApiUrls.checkLoginStatusUrl).execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> data, Call call, Response response) {
                LogUtils.logResponse(data);
                if (data.isSuccess()) {
                    UserEntitiy entitiy = data.data;
                    PreferenceCache.saveUser(entitiy);
                    MainActivity.start(SplashActivity.this);
                } else {
                    LoginActivity.start(SplashActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // super drops a stale session's token and opens the login screen itself.
                if (PreferenceCache.isLoggedIn()) {
                    LoginActivity.start(SplashActivity.this);
                }
            }
        });
    }

    /**
     * Requests a splash ad with a SPLASH_DELAY_MS (3000 ms) timeout; every ending path (error,
     * timeout, skip, countdown end, no view to show) leads to goToNextScreen.
     */
    private void requestSplashAd() {
        // Both slots use the same code id, deep-link support and a 1080x1920 image size. Express
        // mode also passes the screen width and height as the express view size.
        AdSlot adSlot = null;
        if (expressMode) {
            float expressViewWidth = com.android.only.core.util.ScreenUtils.getScreenWidth(this);
            float expressViewHeight = com.android.only.core.util.ScreenUtils.getScreenHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        // The last argument passes SPLASH_DELAY_MS as the load timeout, which is what ends in
        // onTimeout.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text "null" for the debug log.
                Log.d(logTag, String.valueOf(message));
                logError(message);
                goToNextScreen();
            }

            @Override
            @MainThread
            public void onTimeout() {
                String message = "开屏广告加载超时";
                logError(message);
                goToNextScreen();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(logTag,"开屏广告请求成功");
                // A null ad returns without calling goToNextScreen, so no navigation follows from
                // this callback.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashView = ad.getSplashView();
                // The ad is shown only when it has a view, the container is bound and the activity
                // is not finishing. removeAllViews clears anything already in the container first.
                // Any other case moves straight on to the next screen.
                if (splashView != null  && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView添加到ViewGroup中
                    mSplashContainer.addView(splashView);
                }else {
                    goToNextScreen();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(logTag, "onAdClicked");
                        logError("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(logTag, "onAdShow");
                        logError("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(logTag, "onAdSkip");
                        logError("开屏广告跳过");
                        goToNextScreen();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(logTag, "onAdTimeOver");
                        logError("开屏广告倒计时结束");
                        goToNextScreen();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so the in-progress message is logged only on the first
                        // onDownloadActive, not on every progress update.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                logError( "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            logError( "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            logError( "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            logError( "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            logError( "安装完成...");
                        }
                    });
                }
            }
        }, SPLASH_DELAY_MS);
    }


    /**
     * A cached login leads to the server check, which opens main or login. Otherwise login opens
     * after delayMillis.
     */
    private void goToNextScreen(){
        if (PreferenceCache.isLoggedIn()) {
            checkLoginStatus();
        } else {
            startLoginDelayed();
        }
    }

    /**
     * Every event, including clicks and shows, is logged at error level under the fixed
     * SplashActivity tag.
     */
    private void logError(String msg) {

        Log.e("SplashActivity", msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
