/*
 * Builds a bottom confirmation dialog from a title, a message and two or three labelled buttons,
 * wrapping each plain View.OnClickListener in a ButtonClickListener so the base class still
 * dismisses after the click. The second listener doubles as the cancel action: show calls it with
 * a null view when there is no context, and installs a back-key handler that calls it before
 * dismissing. That listener must therefore accept a null view.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

public class ConfirmDialog extends BottomDialog {
    /**
     * Same object as the second button's listener; whether it is null decides if back-key handling
     * is installed.
     */
    private View.OnClickListener cancelListener;

    /**
     * A null or empty label hides that button, but listener2 still serves as the cancel action.
     */
    public ConfirmDialog(final Context context, String title, String message, String button1,
                         final View.OnClickListener listener1, String button2, final View.OnClickListener listener2) {
        super(context);
        this.cancelListener = listener2;

        setTitleText(title);
        setMessage(message);

        setPositiveButton(button1, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, View v, int which) {
                if (listener1 != null) {
                    listener1.onClick(v);
                }
            }
        });

        setNegativeButton(button2, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, View v, int which) {
                if (listener2 != null) {
                    listener2.onClick(v);
                }
            }
        });
    }

    /**
     * Has an effect only after show, since titleView is bound there.
     */
    public void centerTitle() {
        if(titleView != null){
            titleView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * button3 becomes the neutral button; the rest matches the two-button form.
     */
    public ConfirmDialog(final Context context, String title, String message, String button1,
                         final View.OnClickListener listener1, String button2, final View.OnClickListener listener2, String button3,
                         final View.OnClickListener listener3) {
        super(context);
        this.cancelListener = listener2;

        setTitleText(title);
        setMessage(message);

        setPositiveButton(button1, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, View v, int which) {
                if (listener1 != null) {
                    listener1.onClick(v);
                }
            }
        });

        setNegativeButton(button2, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, View v, int which) {
                if (listener2 != null) {
                    listener2.onClick(v);
                }
            }
        });

        setNeutralButton(button3, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, View v, int which) {
                if (listener3 != null) {
                    listener3.onClick(v);
                }
            }
        });
    }

    public void show() {
        // With a context the dialog is shown and, when a cancel action exists, the back-key
        // handler is set after the base show; otherwise nothing is shown and the cancel action
        // runs with a null view.
        if(getContext() != null){
            super.show();
            if(cancelListener != null){
                setCancelKeyListener();
            }
        }else if(cancelListener != null){
            cancelListener.onClick(null);
        }
    }

    private void setCancelKeyListener() {
        // Back key-down runs the cancel action and dismisses, and is consumed even when no cancel
        // action is set; all other keys and events fall through to the dialog's default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(cancelListener != null){
                        cancelListener.onClick(null);
                        dismiss();
                    }
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    public void setDismissOnBackKey() {
        // Replaces any key listener already set, since a dialog holds only one: called after show
        // it overrides the cancel handler, while a later show with a cancel action installs that
        // handler again. Back key-down dismisses without calling the cancel action, and only when
        // one exists, but is consumed either way.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(cancelListener != null){
                        dismiss();
                    }
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }
}
