/*
 * Fills a confirm-dialog layout through chained setters, then builds an AlertDialog around it. The
 * setters only change the inflated views and store the button listeners. build reads the button
 * visibility to decide whether the divider shows, and installs click handlers that call whichever
 * listener is stored when a button is pressed, passing the dialog so the listener can dismiss it.
 */
package com.android.only.core.base.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.R;

/**
 * 两个按钮的确认对话框（v7 AlertDialog），链式设置后 build 得到对话框：
 * CommonDialog.create(ctx).hideTitle().setCancelButton(..).setSureButton(..).setContent(..).build(false, true).show()
 * 取消按钮在左，确定按钮在右；点击按钮不会自动关闭对话框，由监听器自己 dismiss。
 */
public class CommonDialog {
    private final Context context;
    private final View contentView;
    private final TextView titleView;
    private final TextView contentText;
    private final TextView cancelButton;
    private final TextView sureButton;
    private OnDialogButtonClickListener cancelListener;
    private OnDialogButtonClickListener sureListener;

    private CommonDialog(Context context) {
        this.context = context;
        // Inflated without a parent; the AlertDialog becomes its parent once build sets it as the
        // dialog's view.
        contentView = LayoutInflater.from(context).inflate(R.layout.core_dialog_common, null);
        titleView = (TextView) contentView.findViewById(R.id.core_dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.core_dialog_content);
        cancelButton = (TextView) contentView.findViewById(R.id.core_dialog_cancel);
        sureButton = (TextView) contentView.findViewById(R.id.core_dialog_sure);
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public CommonDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 左边的按钮
     */
    public CommonDialog setCancelButton(int textRes, OnDialogButtonClickListener listener) {
        // The button becomes visible only through this call, which also stores the listener that
        // build's click handler reads.
        cancelButton.setText(textRes);
        cancelButton.setVisibility(View.VISIBLE);
        cancelListener = listener;
        return this;
    }

    /**
     * 右边的按钮
     */
    public CommonDialog setSureButton(int textRes, OnDialogButtonClickListener listener) {
        // Same as the cancel button, for the right side.
        sureButton.setText(textRes);
        sureButton.setVisibility(View.VISIBLE);
        sureListener = listener;
        return this;
    }

    public CommonDialog setContent(int textRes) {
        contentText.setText(textRes);
        return this;
    }

    public CommonDialog setContent(String text) {
        contentText.setText(text);
        return this;
    }

    public CommonDialog setContentGravity(int gravity) {
        // Takes Gravity constants such as Gravity.CENTER.
        contentText.setGravity(gravity);
        return this;
    }

    /**
     * @param cancelable             返回键能否关闭
     * @param canceledOnTouchOutside 点击对话框外能否关闭
     */
    public AlertDialog build(boolean cancelable, boolean canceledOnTouchOutside) {
        // Each call creates a new AlertDialog, always around the same content view.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Checked at build time: a button made visible afterwards does not bring up the divider.
        if (cancelButton.getVisibility() == View.VISIBLE && sureButton.getVisibility() == View.VISIBLE) {
            contentView.findViewById(R.id.core_dialog_button_divider).setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one stored after build is still used.
                if (cancelListener != null) {
                    cancelListener.onClick(v, dialog);
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v, dialog);
                }
            }
        });
        return dialog;
    }

    public interface OnDialogButtonClickListener {
        /**
         * dialog is the one returned by build, so the listener can dismiss or cancel it.
         */
        void onClick(View view, AlertDialog dialog);
    }
}
