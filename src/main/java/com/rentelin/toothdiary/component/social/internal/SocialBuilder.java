/*
 * Holds the context, platform and a string-keyed parameter map that subclasses fill through
 * putParam and read back with unchecked casts before build creates the action.
 */
package com.rentelin.toothdiary.component.social.internal;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.SocialConfig;

/**
 * 基础构造器，封装Context和Platform,子类都可访问{@link ArrayMap}，因此{@link SocialBuilder}的子类可以存储共同字段也可以自己定义
 */
@SuppressWarnings({"unchecked", "unused"})
public abstract class SocialBuilder<Action> {
    private final ArrayMap<String, Object> params = new ArrayMap<>();
    private Context context;
    private Platform platform;

    public SocialBuilder(Context context, Platform platform) {
        this.context = context;
        this.platform = platform;
    }

    protected <E> void putParam(String key, E value) {
        this.params.put(key, value);
    }

    protected <E> E getParam(String key) {
        // The cast is unchecked, so a wrong expected type fails with ClassCastException at the
        // caller's assignment, not here.
        return (E) this.params.get(key);
    }

    protected <E> E getParamOrDefault(String key, E defaultValue) {
        // A key stored with null counts as absent, so it also yields the default.
        Object val = this.params.get(key);
        return val != null ? (E) val : defaultValue;
    }

    public Context getContext() {
        return context;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * 平台 appId，来自 {@link SocialConfig} 中注册的配置
     */
    public String getAppId() {
        // Reads the config registered for this builder's platform.
        return SocialConfig.getConfig(platform).appId;
    }

    /**
     * 构建真正操作
     */
    public abstract Action build();

}
