/*
 * Shows the base dialog pinned to the bottom of the screen at full width and wrapped height, using
 * the CustomDialog style with a 0.4 dim.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.rentelin.toothdiary.R;

public class BottomDialog extends BaseDialog {
	public BottomDialog(Context context) {
		super(context, R.style.CustomDialog);
		getWindow().getAttributes().dimAmount = 0.4f;
	}

	@Override
	public void show() {
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// Set on every show, so a size passed to setSize earlier is overridden.
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		super.show();
	}
}
