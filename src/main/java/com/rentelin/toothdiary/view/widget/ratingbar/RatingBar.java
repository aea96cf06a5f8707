/*
 * Draws STAR_COUNT star shapes in a row. Each is a grey star overlaid with a gold copy clipped to
 * the filled fraction of that star, and touch sets a whole-star rating. The star size comes from
 * the view's height minus vertical padding. The same size plus gap maps a touch x to a star count,
 * so drawing and touch agree on where each star lies. setStar clamps to 0..STAR_COUNT and requests
 * a redraw.
 */
package com.rentelin.toothdiary.view.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分：显示 setStar 给出的星数，点按或滑动可以打分（整颗星）。
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;
    /**
     * The rating in stars, kept within 0..STAR_COUNT by setStar. A fraction such as 3.5 draws half
     * of the fourth star.
     */
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        onPaint.setColor(Color.parseColor("#FFB400"));
        offPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * 当前星数，0 表示未打分
     */
    public float getStarStep() {
        return star;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    private float gap() {
        return 4 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the height is exact, a star is 16 dp. At density 2 that is 32 px, and with 8 px
        // gaps the wanted width is 5 * 32 + 4 * 8 = 192 px plus horizontal padding. resolveSize
        // then applies the parent's limits.
        float size = 16 * density;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        int width = (int) (STAR_COUNT * size + (STAR_COUNT - 1) * gap()) + getPaddingLeft() + getPaddingRight();
        int height = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float starSize() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap());
            buildStar(left + size / 2, getPaddingTop() + size / 2, size / 2);
            canvas.drawPath(starPath, offPaint);
            // The fill of star i, clamped to 0..1. With a rating of 3.5, stars 0 to 2 get 1, star
            // 3 gets 0.5 and star 4 gets 0. The clip keeps only the left part of the gold star, so
            // the grey one shows to its right.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                canvas.drawPath(starPath, onPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Traces ten vertices 36 degrees apart, starting straight up and alternating between the outer
     * radius and 0.4 of it. y is subtracted because screen y grows downward. The one shared
     * starPath is reused for every star, so it is reset first.
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled, touches get the default handling and the rating never
        // changes.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                float x = event.getX() - getPaddingLeft();
                // A touch maps to the star whose slot contains it: with 32 px stars and 8 px gaps,
                // x = 50 gives ceil(50 / 40) = 2 stars. A touch left of the first star gives 0 or
                // less and is raised to 1, so touch never clears the rating. Returning true keeps
                // the move and up events coming after the down.
                int count = (int) Math.ceil(x / (size + gap()));
                setStar(Math.max(1, Math.min(STAR_COUNT, count)));
                return true;
        }
        return super.onTouchEvent(event);
    }
}
