/*
 * A SocialActivity whose result arrives either as a new intent to the running instance or as an
 * activity result. Both go to onResult, and a new intent is reported with request and result codes
 * 0.
 */
package com.rentelin.toothdiary.component.social.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;

import java.lang.ref.WeakReference;

public class WeiboDelegateActivity extends SocialActivity {
	@MainThread
	public static void start(Context context, SocialCallback callback) {
		// Unlike QQDelegateActivity.start, no NEW_TASK flag is added here.
		pendingCallback = new WeakReference<SocialCallback<?>>(callback);
		Intent intent = new Intent(context, WeiboDelegateActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onSocialCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onResult(0, 0, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onResult(requestCode, resultCode, data);
	}
}
