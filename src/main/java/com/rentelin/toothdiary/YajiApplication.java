/*
 * Initializes shared services once per process in onCreate and keeps the Application as a static
 * instance. PreferenceCache and ToastUtils.init come first because the utilities in
 * com.android.only.core.util read ToastUtils.appContext. getInstance returns null until onCreate
 * has run.
 */
package com.rentelin.toothdiary;

import android.app.Application;

import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.ad.AdManager;
import com.rentelin.toothdiary.common.http.OkGoInitializer;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.SocialConfig;

/**
 * 应用入口：保存单例，启动时初始化网络请求、提示、社交分享配置和广告。
 */
public class YajiApplication extends Application {

    private static YajiApplication instance;

    public static YajiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceCache.init(this);
        ToastUtils.init(this);
        OkGoInitializer.initialize(this);
        // Registers app credentials and the display name for the social sharing platforms at
        // startup, before any screen can use them.
        SocialConfig.registerQq("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", getString(R.string.app_name));
        SocialConfig.registerWeChat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_KEY", "YOUR_WECHAT_APP_SECRET", "snsapi_userinfo");
        SocialConfig.registerSinaWeibo(this, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_REDIRECT_URL", "YOUR_WEIBO_APP_SECRET");
        AdManager.init(this);
    }
}
