/*
 * Watches activity resumes within the application and, half a second after one belonging to the
 * watched context or its package, calls a listener unless suppression is on at that moment.
 * Callers construct it with a context, call register to hook Application lifecycle callbacks on
 * API 14 and later, toggle setSuppressed as needed, and call unregister when done. Only the resume
 * callback does anything.
 */
package com.rentelin.toothdiary.component.social.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.rentelin.toothdiary.common.util.SystemUtil;
import com.rentelin.toothdiary.component.social.SocialUtils;

import java.lang.ref.WeakReference;

/**
 * Application 前台切换监听
 */
public class ForegroundWatcher {

    private boolean suppressed;
    private ResumeListener listener;
    /**
     * Held weakly so the watcher does not keep an activity alive; the application context kept
     * alongside is used for the callback registration.
     */
    private WeakReference<Context> contextRef;
    private String packageName;
    private LifecycleCallbacks lifecycleCallbacks;
    private Context appContext;

    public ForegroundWatcher(Context context, ResumeListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.packageName = context != null ? context.getPackageName() : "";
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() {
        return this.suppressed;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void register() {
        // Does nothing below API 14 or without a context, in which case the listener is never
        // called.
        if (SystemUtil.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && appContext != null) {
            // Kept in a field so unregister can remove the same callback instance.
            lifecycleCallbacks = new LifecycleCallbacks();
            ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void unregister() {
        if (SystemUtil.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            if (lifecycleCallbacks != null) {
                ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Matching on package name means any activity of this app triggers the listener, not
            // only the watched one.
            if (activity == getContext() || packageName.equals(activity.getPackageName())) {
                SocialUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Suppression is read when the delayed task runs, not at resume time,
                            // so setting it within the 500 ms window still blocks this call.
                            if (!suppressed) {
                                listener.onResume();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public interface ResumeListener {
        void onResume();
    }

}
