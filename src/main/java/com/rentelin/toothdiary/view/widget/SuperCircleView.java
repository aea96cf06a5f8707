package com.rentelin.toothdiary.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上从 12 点方向顺时针画出 select 度的彩色弧，showSelect 时在弧的末端画一个圆点。
 */
public class SuperCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private boolean showSelect = true;
    private int select;

    public SuperCircleView(Context context) {
        this(context, null);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#E8F1FF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#3B8CFF"));
        dotPaint.setColor(Color.WHITE);
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        invalidate();
    }

    /**
     * @param select 弧的角度，0 到 360
     */
    public void setSelect(int select) {
        this.select = Math.max(0, Math.min(360, select));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = (size - strokeWidth) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (select > 0) {
            canvas.drawArc(oval, -90, select, false, arcPaint);
            if (showSelect) {
                double angle = Math.toRadians(select - 90);
                canvas.drawCircle((float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)),
                        strokeWidth / 3, dotPaint);
            }
        }
    }
}
