/*
 * Base for a single social operation built from a SocialBuilder: execute reports start and runs
 * doAction, while the platform's result returns through a delegate activity that attaches via
 * onAttach, triggering onDelegateReady. Every outcome goes through the notify methods, which first
 * call finishAction to release resources and close the delegate, then pass the event to a
 * main-thread dispatcher that forwards to the one listener set by setListener. toObservable wraps
 * this flow as an RxJava Observable. The delegate is held weakly and cleared on detach.
 */
package com.rentelin.toothdiary.component.social.internal;

import android.app.Activity;
import android.content.Context;

import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.PlatformListener;
import com.rentelin.toothdiary.component.social.SocialUtils;
import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.delegate.SocialCallback;
import com.rentelin.toothdiary.component.social.exception.SocialCancelException;
import com.rentelin.toothdiary.component.social.exception.SocialException;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;

/**
 * 具体操作实现
 * 内部封装了回调接口{@link SocialCallback}处理方式，
 * 使用弱引用方式实现，不用考虑Activity销毁时所带来的影响
 */
public abstract class SocialAction<Builder extends SocialBuilder, Delegate extends SocialActivity, Result> extends Activity implements SocialCallback<Delegate> {

    /* 弱引用持有代理的Activity */
    private WeakReference<Delegate> delegateRef;
    /* 构建器 */
    protected Builder builder;
    /* 分发器 */
    private final PlatformListener.MainThreadListener<Result> dispatcher;

    public SocialAction(Builder builder) {
        this.builder = builder;
        this.dispatcher = new PlatformListener.MainThreadListener<>();
    }

    /**
     * 设置回调监听器
     */
    public SocialAction setListener(PlatformListener<Result> listener) {
        // Replaces any previous listener; only one target receives events at a time, and
        // toObservable also goes through here.
        this.dispatcher.target = listener;
        return this;
    }

    /**
     * 操作开始
     */
    protected void notifyStart() {
        // Listener exceptions are swallowed in each notify method so a faulty callback cannot
        // break the action flow.
        try {
            this.dispatcher.onStart(builder.getPlatform());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作取消
     */
    protected void notifyCancel() {
        try {
            // Resources are released and the delegate finished before the listener hears the
            // outcome.
            finishAction();
            this.dispatcher.onCancel(builder.getPlatform());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作成功
     */
    protected void notifySuccess(Result result) {
        try {
            finishAction();
            this.dispatcher.onSuccess(builder.getPlatform(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作异常
     */
    protected void notifyError(SocialException e) {
        try {
            finishAction();
            this.dispatcher.onError(builder.getPlatform(), e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 异常处理
     */
    protected void handleError(Exception e) {
        // Wraps any exception as a generic SocialException with error code 100 and reports it
        // through notifyError.
        notifyError(new SocialException(getPlatform(), e));
    }

    protected Platform getPlatform() {
        return builder.getPlatform();
    }

    protected Context getContext() {
        return builder.getContext();
    }

    public Observable<Result> toObservable() {
        // Each subscription sets a new listener and calls execute again, so subscribing twice runs
        // the operation twice.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber<? super Result>) o);
            }

            public void subscribe(final Subscriber<? super Result> subscriber) {
                setListener(new PlatformListener<Result>() {
                    @Override
                    public void onStart(Platform platform) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onStart();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        if (!subscriber.isUnsubscribed()) {
                            // Cancellation surfaces as an error carrying a SocialCancelException
                            // rather than as completion.
                            subscriber.onError(new SocialCancelException(platform));
                        }
                    }

                    @Override
                    public void onError(Platform platform, SocialException e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Platform platform, Result result) {
                        if (!subscriber.isUnsubscribed()) {
                            // Success emits the result but does not complete the stream;
                            // completion arrives only through onFinish.
                            subscriber.onNext(result);
                        }
                    }

                    @Override
                    public void onFinish(Platform platform) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                }).execute();
            }
        });
    }

    protected Builder getBuilder() {
        return this.builder;
    }

    protected Delegate getDelegate() {
        return this.delegateRef != null ? this.delegateRef.get() : null;
    }

    public void execute() {
        try {
            // An exception from notifyStart or doAction is turned into an error event, which also
            // finishes the action.
            notifyStart();
            doAction();
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    public void finishAction() {
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when releaseResources throws; the delegate is finished on the main thread and
        // skipped if it was detached or collected.
        final Delegate delegate = getDelegate();
        if (delegate != null) {
            SocialUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    delegate.finish();
                }
            });
        }
    }

    @Override
    public final void onAttach(Delegate activity) {
        // Stored before onDelegateReady so a failure there can still finish this delegate through
        // handleError.
        this.delegateRef = new WeakReference<>(activity);
        try {
            onDelegateReady(activity);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void onDetach(Delegate activity) {
        this.delegateRef = null;
    }

    @Override
    public void onTimeout() {
        // A timeout finishes the action and sends onFinish, which completes an Observable
        // subscriber.
        finishAction();
        this.dispatcher.onFinish(builder.getPlatform());
    }

    @Override
    public String getPackageName() {
        // Answers with the builder context's package instead of relying on this Activity's own
        // state.
        return this.builder.getContext().getPackageName();
    }

    protected abstract void onDelegateReady(Delegate delegate);

    protected abstract void doAction();

    protected abstract void releaseResources();
}
