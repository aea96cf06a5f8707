/*
 * Extends an EditText so that a grey circular "×" appears as its right compound drawable whenever
 * it has focus and contains text. Text changes, focus changes and construction all route through
 * updateClearIcon, which decides visibility. onTouchEvent turns a release over the icon into
 * clearing the text and calling the clear listener. The icon is a ShapeDrawable drawn by
 * ClearIconShape.
 */
package com.rentelin.toothdiary.view.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧带清除按钮的输入框：有焦点且有内容时显示“×”，点击清空内容并回调清除监听。
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable clearDrawable;
    private View.OnClickListener onClearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        clearDrawable = new ShapeDrawable(new ClearIconShape());
        // Bounds must be set here because setCompoundDrawables uses a drawable's existing bounds;
        // 18dp becomes 36px at density 2.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    public void setOnClearListener(View.OnClickListener listener) {
        this.onClearListener = listener;
    }

    /**
     * 图标显隐在这里随焦点更新，不依赖调用方设置的 OnFocusChangeListener
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // 父类构造期间可能已回调 onFocusChanged，此时图标还未建好
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // switched.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from where the right padding area begins to the inner edge of the
            // plain padding, covering the icon and the compound drawable padding. For example,
            // width 300, right padding 10, icon 36 and drawable padding 0 give x from 254 to 290;
            // the y position is not checked.
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // Emptying the text triggers onTextChanged, which hides the icon again. Returning
                // true keeps the release from reaching the superclass.
                setText("");
                if (onClearListener != null) {
                    onClearListener.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底上画白色“×”
     */
    private static class ClearIconShape extends Shape {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Width and height come from the drawable bounds, 36 by 36 in the example above.
            float w = getWidth();
            float h = getHeight();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#C4C4C4"));
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.min(w, h) / 10);
            // For a 36px icon this gives radius 18, stroke 3.6, and cross arms from 9 to 27 on
            // each axis.
            float d = Math.min(w, h) / 4;
            canvas.drawLine(w / 2 - d, h / 2 - d, w / 2 + d, h / 2 + d, paint);
            canvas.drawLine(w / 2 + d, h / 2 - d, w / 2 - d, h / 2 + d, paint);
        }
    }
}
