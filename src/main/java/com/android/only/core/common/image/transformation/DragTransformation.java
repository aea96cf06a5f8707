/*
 * Glide bitmap transformation that redraws an image at a fixed opacity into a same-sized ARGB_8888
 * bitmap, reusing one from Glide's pool when it can.
 */
package com.android.only.core.common.image.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 拖动中的图片样式：按 alpha（0-255）半透明绘制
 */
public class DragTransformation extends BitmapTransformation {
    private final int alpha;

    public DragTransformation(Context context, int alpha) {
        super(context);
        this.alpha = alpha;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap may still hold old pixels, so it is cleared to transparent or they would
        // show through the translucent draw; the output keeps the source size, not outWidth and
        // outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            result.eraseColor(0);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id feeds Glide's cache key, so including alpha keeps results for different opacities
        // apart.
        return "com.android.only.core.common.image.transformation.DragTransformation(alpha=" + alpha + ")";
    }
}
