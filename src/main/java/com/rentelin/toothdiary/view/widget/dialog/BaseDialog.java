/*
 * Provides a Dialog whose window covers the whole screen with a transparent background and a
 * semi-transparent black FrameLayout, rootView, that subclasses fill with their own content.
 * Dimming comes from that layer instead of the window flag. dismissNow lets subclasses close the
 * dialog through Dialog.dismiss directly.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 全屏透明窗口的对话框基类：rootView 是铺满窗口的半透明遮罩，子类把内容加到 rootView 里。
 */
public class BaseDialog extends Dialog {

    /**
     * 铺满窗口的遮罩层，内容视图放在它里面
     */
    protected FrameLayout rootView;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#66000000"));
        // super.setContentView is called so that rootView stays the window content even if a
        // subclass overrides setContentView.
        super.setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The system dim is turned off because rootView's own colour already darkens the screen;
        // keeping both would darken it twice.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 立即关闭（退出动画结束后由子类调用）
     */
    protected void dismissNow() {
        super.dismiss();
    }
}
