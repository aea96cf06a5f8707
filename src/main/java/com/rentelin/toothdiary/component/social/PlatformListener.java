/*
 * Defines the start, error, success, cancel and finish events of a share or login on a platform,
 * all marked for the main thread. The nested MainThreadListener forwards each event to a target
 * listener through SocialUtils.runOnMainThread. After error, success or cancel it also sends
 * finish, so the target sees each of those events followed by onFinish.
 */
package com.rentelin.toothdiary.component.social;

import android.support.annotation.MainThread;

import com.rentelin.toothdiary.component.social.exception.SocialException;

/**
 * <p>描述：Social SDK 分享/登录回调监听</>
 */
public interface PlatformListener<T> {


    @MainThread
    void onStart(Platform platform);

    @MainThread
    void onError(Platform platform, SocialException exception);

    @MainThread
    void onSuccess(Platform platform, T data);

    @MainThread
    void onCancel(Platform platform);

    @MainThread
    void onFinish(Platform platform);


    // 将回调切换到主线程后转发给 target
    class MainThreadListener<T> implements PlatformListener<T> {

        /**
         * Set by the caller before events arrive; while it is null, every event is dropped.
         */
        public PlatformListener<T> target;


        @Override
        public void onStart(final Platform platform) {
            if (target != null) {
                // The event's arguments are final so the Runnable can pass them on when it runs.
                SocialUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onStart(platform);
                    }
                });
            }
        }

        @Override
        public void onCancel(final Platform platform) {
            if (target != null) {
                SocialUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel, error and success are each followed by onFinish inside the same
                        // Runnable, so finish runs after the event that ended the operation.
                        target.onCancel(platform);
                        target.onFinish(platform);
                    }
                });
            }
        }

        @Override
        public void onError(final Platform platform, final SocialException exception) {
            if (target != null) {
                SocialUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onError(platform, exception);
                        target.onFinish(platform);
                    }
                });
            }
        }

        @Override
        public void onSuccess(final Platform platform, final T data) {
            if (target != null) {
                SocialUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onSuccess(platform, data);
                        target.onFinish(platform);
                    }
                });
            }
        }

        @Override
        public void onFinish(final Platform platform) {
            // A direct onFinish is forwarded on its own, with no other event before it.
            if (target != null) {
                SocialUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onFinish(platform);
                    }
                });
            }
        }
    }
}
