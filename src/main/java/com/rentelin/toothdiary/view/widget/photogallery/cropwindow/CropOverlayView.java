package com.rentelin.toothdiary.view.widget.photogallery.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.rentelin.toothdiary.view.widget.photogallery.cropwindow.handle.Handle;
import com.rentelin.toothdiary.view.widget.photogallery.util.CropHandleUtils;

/**
 * 盖在图片上的裁剪框：框外变暗，画边框、三分线和四角把手；拖动把手或框内调整裁剪区域，
 * 裁剪区域不超出图片范围。
 */
public class CropOverlayView extends View {

    private static boolean fixAspectRatio;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bitmapRect = new RectF();
    private final RectF cropRect = new RectF();
    private final float touchRadius;
    private final float minSize;
    private final float density;
    private Handle pressedHandle;
    private Pair<Float, Float> touchOffset;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchRadius = CropHandleUtils.getTouchRadius(context);
        minSize = 40 * density;
        dimPaint.setColor(Color.parseColor("#B0000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        guidelinePaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * 裁剪框是否固定为正方形（所有裁剪框共用这一设置）
     */
    public static boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public static void setFixAspectRatio(boolean fixAspectRatio) {
        CropOverlayView.fixAspectRatio = fixAspectRatio;
    }

    /**
     * 设置图片在本视图中的显示区域，裁剪框重置为其中居中的最大正方形（或整张图）
     */
    public void setBitmapRect(Rect rect) {
        bitmapRect.set(rect);
        if (fixAspectRatio) {
            float size = Math.min(bitmapRect.width(), bitmapRect.height());
            cropRect.set(bitmapRect.centerX() - size / 2, bitmapRect.centerY() - size / 2,
                    bitmapRect.centerX() + size / 2, bitmapRect.centerY() + size / 2);
        } else {
            cropRect.set(bitmapRect);
        }
        invalidate();
    }

    /**
     * 当前裁剪区域（本视图坐标）
     */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);

        float thirdW = cropRect.width() / 3;
        float thirdH = cropRect.height() / 3;
        for (int i = 1; i <= 2; i++) {
            canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
            canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
        }
        canvas.drawRect(cropRect, borderPaint);

        float len = 16 * density;
        float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
        canvas.drawLine(l, t, l + len, t, cornerPaint);
        canvas.drawLine(l, t, l, t + len, cornerPaint);
        canvas.drawLine(r, t, r - len, t, cornerPaint);
        canvas.drawLine(r, t, r, t + len, cornerPaint);
        canvas.drawLine(l, b, l + len, b, cornerPaint);
        canvas.drawLine(l, b, l, b - len, cornerPaint);
        canvas.drawLine(r, b, r - len, b, cornerPaint);
        canvas.drawLine(r, b, r, b - len, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = CropHandleUtils.findHandle(event.getX(), event.getY(),
                        cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, touchRadius);
                touchOffset = CropHandleUtils.getHandleOffset(pressedHandle, event.getX(), event.getY(),
                        cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    moveHandle(pressedHandle, event.getX() + touchOffset.first, event.getY() + touchOffset.second);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(Handle handle, float x, float y) {
        RectF r = new RectF(cropRect);
        switch (handle) {
            case CENTER:
                float dx = x - r.centerX();
                float dy = y - r.centerY();
                dx = Math.max(bitmapRect.left - r.left, Math.min(dx, bitmapRect.right - r.right));
                dy = Math.max(bitmapRect.top - r.top, Math.min(dy, bitmapRect.bottom - r.bottom));
                r.offset(dx, dy);
                cropRect.set(r);
                return;
            case TOP_LEFT:
                r.left = x;
                r.top = y;
                break;
            case TOP_RIGHT:
                r.right = x;
                r.top = y;
                break;
            case BOTTOM_LEFT:
                r.left = x;
                r.bottom = y;
                break;
            case BOTTOM_RIGHT:
                r.right = x;
                r.bottom = y;
                break;
            case LEFT:
                r.left = x;
                break;
            case TOP:
                r.top = y;
                break;
            case RIGHT:
                r.right = x;
                break;
            case BOTTOM:
                r.bottom = y;
                break;
        }
        // 限制在图片范围内且不小于最小尺寸，对边保持不动
        r.left = Math.max(bitmapRect.left, Math.min(r.left, cropRect.right - minSize));
        r.top = Math.max(bitmapRect.top, Math.min(r.top, cropRect.bottom - minSize));
        r.right = Math.min(bitmapRect.right, Math.max(r.right, cropRect.left + minSize));
        r.bottom = Math.min(bitmapRect.bottom, Math.max(r.bottom, cropRect.top + minSize));
        if (fixAspectRatio) {
            // 固定为正方形：取较小的边长，以被拖动部位的对角（对边）为锚点
            boolean horizontal = handle == Handle.LEFT || handle == Handle.RIGHT;
            boolean vertical = handle == Handle.TOP || handle == Handle.BOTTOM;
            float size = horizontal ? r.width() : vertical ? r.height() : Math.min(r.width(), r.height());
            boolean anchorRight = handle == Handle.TOP_LEFT || handle == Handle.BOTTOM_LEFT || handle == Handle.LEFT;
            boolean anchorBottom = handle == Handle.TOP_LEFT || handle == Handle.TOP_RIGHT || handle == Handle.TOP;
            float maxW = anchorRight ? cropRect.right - bitmapRect.left : bitmapRect.right - cropRect.left;
            float maxH = anchorBottom ? cropRect.bottom - bitmapRect.top : bitmapRect.bottom - cropRect.top;
            size = Math.min(size, Math.min(maxW, maxH));
            if (anchorRight) {
                r.left = cropRect.right - size;
                r.right = cropRect.right;
            } else {
                r.left = cropRect.left;
                r.right = cropRect.left + size;
            }
            if (anchorBottom) {
                r.top = cropRect.bottom - size;
                r.bottom = cropRect.bottom;
            } else {
                r.top = cropRect.top;
                r.bottom = cropRect.top + size;
            }
        }
        cropRect.set(r);
    }
}
