/*
 * Receives the intents WeChat delivers to the app and passes each one to the pending social
 * callback through onResult. Both the first launch and later intents use request and result codes
 * of 0.
 */
package com.rentelin.toothdiary.component.social.delegate;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 微信回调的宿主。微信客户端打开应用的 wxapi.WXEntryActivity（继承本类），
 * 本类把收到的 Intent 交给发起分享/登录的操作。
 */
public class WechatDelegateActivity extends SocialActivity {

	/**
	 * 只登记回调，界面由微信客户端回调时打开
	 */
	public static void startShare(SocialCallback<?> callback) {
		// Held weakly, so a waiting callback does not keep its action alive.
		pendingCallback = new WeakReference<SocialCallback<?>>(callback);
	}

	@Override
	protected void onSocialCreate(Bundle savedInstanceState) {
		onResult(0, 0, getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent makes later getIntent calls return the newest WeChat result.
		setIntent(intent);
		onResult(0, 0, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onResult(requestCode, resultCode, data);
	}
}
