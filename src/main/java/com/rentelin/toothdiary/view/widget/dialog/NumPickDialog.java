/*
 * Bottom-anchored number picker dialog built around a NumPickView from the popu_num_picker layout.
 * The constructor inflates the layout, sizes the window to the full display width and 40% of its
 * height, finds the title, picker and buttons, and wires listeners. The picker's selection
 * listener keeps selectedNum current, and the confirm button reports that value. The confirm and
 * cancel buttons only call the listeners, so closing the dialog is left to the caller through
 * dismiss().
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

public class NumPickDialog {
	private Activity activity;
	private Dialog dialog;
	private NumPickView numPickView;
	private TextView cancelView;
	private TextView confirmView;
	private int selectedNum;
	private OnCancelListener cancelListener;
	private OnConfirmListener confirmListener;
	private TextView titleView;

	public NumPickDialog(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		dialog = new Dialog(activity, R.style.time_dialog);
		dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.popu_num_picker, null));

		// Display metrics supply the window size; e.g. a 1080×1920 display gives lp.width 1080 and
		// lp.height (int)(1920 × 0.4) = 768.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		lp.height = (int) (dm.heightPixels * 0.4);
		lp.width = dm.widthPixels;
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimation);

		cancelView = (TextView) dialog.findViewById(R.id.tvCancel);
		confirmView = (TextView) dialog.findViewById(R.id.tvConfirm);
		titleView = (TextView) dialog.findViewById(R.id.tvTitle);
		numPickView = (NumPickView) dialog.findViewById(R.id.numPickView);
		// Seeds the value with the picker's starting position, so confirming without scrolling
		// reports that position.
		selectedNum = numPickView.getCurrentPostion();
		initListeners();
	}

	private void initListeners() {
		numPickView.setOnSelectNumListener(new NumPickView.OnSelectNumListener() {
			@Override
			public void onSelectNum(int selectedNum) {
				// selectedNum changes only through this callback.
				NumPickDialog.this.selectedNum = selectedNum;
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null listener makes the button do nothing; the dialog stays open either way.
				if (confirmListener != null)
					confirmListener.onConfirm(selectedNum);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cancelListener != null)
					cancelListener.onCancel();
			}
		});
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		// Uses cancel rather than dismiss on the underlying Dialog.
		if (dialog != null)
			dialog.cancel();
	}

	/**
	 * Moves the picker to the given position.
	 */
	public void setNum(int num) {
		numPickView.setCurrentPosition(num);
	}

	/**
	 * Shows these labels in the picker; the selected position indexes them.
	 */
	public void setItems(String[] items) {
		numPickView.setItems(java.util.Arrays.asList(items));
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnConfirmListener {
		void onConfirm(int selectedNum);
	}
}
