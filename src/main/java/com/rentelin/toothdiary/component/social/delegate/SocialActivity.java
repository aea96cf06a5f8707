/*
 * Base for delegate activities that take a SocialCallback from a static launch hand-off. They
 * relay attach, result, timeout and detach events to that callback. If the activity returns to the
 * front after a pause without a non-null result, a 300 ms check reports a timeout. Without a
 * callback, each event finishes the activity instead.
 */
package com.rentelin.toothdiary.component.social.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class SocialActivity extends Activity {
	/** 启动前设置，onCreate中取出后清空 */
	protected static WeakReference<SocialCallback<?>> pendingCallback;
	private Handler handler;
	private boolean hasResult;
	private SocialCallback callback;
	private boolean paused;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			handler = new Handler();
			SocialCallback tmpCallback = null;
			if (pendingCallback != null) tmpCallback = pendingCallback.get();
			// With neither a pending nor an existing callback, handleNoResult simply finishes the
			// activity.
			if (tmpCallback == null && callback == null) {
				handleNoResult();
				return;
			}
			if (tmpCallback != null) setCallback(tmpCallback);
			notifyAttached(this);
			onSocialCreate(savedInstanceState);
		} finally {
			// Cleared even on the early return, so a later launch cannot pick up a stale callback.
			pendingCallback = null;
		}
	}

	protected abstract void onSocialCreate(Bundle savedInstanceState);

	public void setCallback(SocialCallback callback) {
		this.callback = callback;
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		// Only non-null data counts as a result and cancels the pending check. With null data the
		// timeout can still fire.
		hasResult = data != null;
		if (hasResult) handler.removeCallbacksAndMessages(null);

		final SocialCallback callback = this.callback;
		if (callback != null) callback.onResult(requestCode, resultCode, data);
		else finish();
	}

	public void handleNoResult() {
		final SocialCallback callback = this.callback;
		if (callback != null) callback.onTimeout();
		else finish();
	}


	public void notifyAttached(SocialActivity socialActivity) {
		final SocialCallback callback = this.callback;
		if (callback != null) callback.onAttach(socialActivity);
		else finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume does nothing. Only a return after a pause arms the check.
		if (paused) {
			paused = false;
			scheduleNoResultCheck();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending checks are dropped before onDetach, so no timeout can follow the detach.
		handler.removeCallbacksAndMessages(null);
		if (callback != null) callback.onDetach(this);
		callback = null;
	}

	/** 回到前台后若短时间内仍未收到结果，则按无结果处理 */
	protected void scheduleNoResultCheck() {
		if (!hasResult) handler.postDelayed(new Runnable() {
			public void run() {
				if (!SocialActivity.this.isFinishing() && !SocialActivity.this.hasResult) {
					SocialActivity.this.handleNoResult();
				}
			}
		}, 300);
	}


}
