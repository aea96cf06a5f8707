/*
 * Draws a vertical wheel of text rows in which the middle row is the selection, and moves that
 * selection by touch dragging. currentPosition indexes the selected row, and offsetY holds the
 * part of a drag not yet turned into a whole row. onTouchEvent converts the drag into position
 * changes, onDraw places rows from both values, and releasing resets the offset and reports the
 * position. Callers may also set the position or replace the items; both clamp the position into
 * the valid range.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为选中项，上下拖动切换，松手时对齐到最近一项并回调所选位置。
 * 默认内容是数字 0 到 99（位置即数字），可用 setItems 换成任意文字。
 */
public class NumPickView extends View {

    /**
     * Number of rows shown at once; the view height is split evenly among them.
     */
    private static final int VISIBLE_COUNT = 5;

    private List<String> items = new ArrayList<>();
    private int currentPosition;
    /**
     * Pixel shift of all rows during a drag, kept within about half a row of zero by onTouchEvent;
     * a positive value moves rows downward.
     */
    private float offsetY;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnSelectNumListener onSelectNumListener;

    public NumPickView(Context context) {
        this(context, null);
    }

    public NumPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 100; i++) {
            items.add(String.valueOf(i));
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the view. An
        // empty list gives min(pos, -1) = -1 and then max(0, -1) = 0, and onDraw then draws no
        // text.
        this.items = new ArrayList<>(items);
        currentPosition = Math.max(0, Math.min(currentPosition, this.items.size() - 1));
        offsetY = 0;
        invalidate();
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, items.size() - 1));
        offsetY = 0;
        invalidate();
    }

    public void setOnSelectNumListener(OnSelectNumListener listener) {
        this.onSelectNumListener = listener;
    }

    private float itemHeight() {
        // Before layout the height is 0, so a 40dp row is assumed; after layout a 200px view gives
        // 40px rows.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_COUNT : 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (80 * density), widthMeasureSpec);
        // Defaults to 80dp wide and five 40dp rows tall when the parent does not fix the size.
        int height = resolveSize((int) (VISIBLE_COUNT * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // With five visible rows this runs i from -3 to 3, one extra row past each edge, so rows
        // sliding in during a drag are drawn too.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int position = currentPosition + i;
            if (position < 0 || position >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            // 离中心越远字越小、越淡
            float scale = 1f - Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f + 1));
            // On a 200px view, a row 40px from the centre gets scale 1 - 40/101 ≈ 0.60, so its
            // size is about 16.4dp and its alpha about 185.
            textPaint.setTextSize((14 + 4 * scale) * density);
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            textPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // on y.
            canvas.drawText(items.get(position), centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking over the drag. Returning true on down is
                // what makes the view receive the following move and up events.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // With 40px rows, an offset of 25 passes the 20px half-row, so the selection moves
                // one item up and the offset becomes -15, leaving the same row under the finger.
                // Dragging down therefore selects earlier items.
                while (offsetY > itemHeight / 2 && currentPosition > 0) {
                    currentPosition--;
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2 && currentPosition < items.size() - 1) {
                    currentPosition++;
                    offsetY += itemHeight;
                }
                // 到头后不能再拖出
                if ((currentPosition == 0 && offsetY > 0) || (currentPosition == items.size() - 1 && offsetY < 0)) {
                    offsetY = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps to the row already chosen during the move handling, so the
                // reported position is the one that was in the middle.
                offsetY = 0;
                invalidate();
                if (onSelectNumListener != null) {
                    onSelectNumListener.onSelectNum(currentPosition);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectNumListener {
        void onSelectNum(int selectedNum);
    }
}
