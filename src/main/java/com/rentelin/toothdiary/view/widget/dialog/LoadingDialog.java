/*
 * Shows a small modal panel: a dark translucent rounded rectangle with a spinner above the text
 * "加载中...", built in code with no layout file. Touching outside the panel does not close it.
 * Showing and dismissing are left to the caller through the usual Dialog methods.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中显示的模态加载框：居中的深色圆角块，内含转圈和“加载中...”。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked here; other ways of cancelling keep the Dialog
        // defaults.
        setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        // The 16dp padding is 48px at density 3, and the other sizes below use the same
        // dp-times-density conversion.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));
        TextView messageView = new TextView(context);
        messageView.setText("加载中...");
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        content.addView(messageView, textParams);

        setContentView(content);
        // The transparent window background removes the default dialog frame, so only the rounded
        // panel is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
