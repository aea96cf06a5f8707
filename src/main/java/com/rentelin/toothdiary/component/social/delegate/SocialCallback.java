/*
 * Receives a delegate activity's events: attach, then a result or timeout, then detach.
 */
package com.rentelin.toothdiary.component.social.delegate;

import android.content.Intent;

public interface SocialCallback<T extends SocialActivity> {
	void onAttach(T activity);

	void onResult(int requestCode, int resultCode, Intent data);

	void onTimeout();

	void onDetach(T activity);
}
