/*
 * Hides or shows the soft keyboard for a given view through InputMethodManager; both methods
 * accept null and then do nothing.
 */
package com.android.only.core.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 隐藏软键盘；view 可以为 null（例如没有焦点时的 getCurrentFocus()），此时什么也不做
     */
    public static void hideKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the view's window token, so the view must be attached to a
            // window for it to take effect.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method opens for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
