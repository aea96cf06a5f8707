package com.rentelin.toothdiary.view.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个 tab：标题文字加右上角的小红点
 */
public class TabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#3B8CFF");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final TextView textView;
    private final View redPointView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(COLOR_NORMAL);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redPointView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPointView.setBackground(dot);
        redPointView.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (6 * density), (int) (6 * density));
        dotParams.gravity = Gravity.TOP;
        dotParams.leftMargin = (int) (2 * density);
        addView(redPointView, dotParams);
    }

    public void setTabText(String text) {
        textView.setText(text);
    }

    /**
     * 选中样式
     */
    public void setTabTextColor() {
        textView.setTextColor(COLOR_SELECTED);
    }

    /**
     * 未选中样式
     */
    public void setTabTextColorDef() {
        textView.setTextColor(COLOR_NORMAL);
    }

    public void setRedPoint(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }
}
