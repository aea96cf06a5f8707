/*
 * A SocialActivity that forwards activity results to its callback and tracks the SDK's
 * AssistActivity through app-wide lifecycle callbacks. The watcher is registered before the base
 * onCreate runs and unregistered in onDestroy. There any AssistActivity still alive is finished,
 * so it does not outlive this host.
 */
package com.rentelin.toothdiary.component.social.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.rentelin.toothdiary.common.util.SystemUtil;
import com.tencent.connect.common.AssistActivity;

import java.lang.ref.WeakReference;

public class QQDelegateActivity extends SocialActivity {
	private WeakReference<AssistActivity> assistActivityRef;
	private ActivityWatcher lifecycleCallbacks;

	@MainThread
	public static void start(Context context, SocialCallback<QQDelegateActivity> callback) {
		// Handed to SocialActivity.onCreate and held weakly, so the caller must keep the callback
		// reachable until the activity starts. NEW_TASK lets a non-Activity context launch it.
		pendingCallback = new WeakReference(callback);
		Intent intent = new Intent(context, QQDelegateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Registered before super.onCreate, which attaches the callback, so an AssistActivity
			// opened from onAttach is already observed.
			registerLifecycleCallbacks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSocialCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume, so non-null data sets hasResult before the
		// no-result check could be armed.
		onResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(14)
	private void unregisterLifecycleCallbacks() {
		// ActivityLifecycleCallbacks exists only from API 14. Below that no watcher runs and no
		// AssistActivity is tracked.
		if (SystemUtil.isSdkAtLeast(14)) {
			getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@TargetApi(14)
	private void registerLifecycleCallbacks() {
		if (SystemUtil.isSdkAtLeast(14)) {
			lifecycleCallbacks = new ActivityWatcher();
			getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterLifecycleCallbacks();
			// 关闭仍残留的QQ SDK辅助界面
			AssistActivity activity = null;
			if (assistActivityRef != null) activity = assistActivityRef.get();
			if (activity != null) activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@TargetApi(14)
	private class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			if (activity instanceof AssistActivity) {
				// Keeps only the most recently created AssistActivity, held weakly so this host
				// does not keep it alive.
				assistActivityRef = new WeakReference<>((AssistActivity) activity);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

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
			if (activity instanceof AssistActivity) {
				// Cleared when any AssistActivity is destroyed, even one other than the tracked
				// instance.
				assistActivityRef = null;
			}
		}
	}
}
