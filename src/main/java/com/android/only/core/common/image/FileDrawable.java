/*
 * Shows a large image file by decoding it as several downsampled horizontal strips instead of one
 * bitmap. The constructor reads the size, picks a power-of-two sample size from the screen width,
 * and decodes each strip with BitmapRegionDecoder. draw then stretches every strip over its share
 * of the bounds, mapped from original image coordinates.
 */
package com.android.only.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.only.core.util.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图文件（例如长图）：不解码成一张超大的 Bitmap，而是按屏幕宽度缩小采样后，
 * 分成多个横条分别解码，绘制时依次画出。应在后台线程创建。
 */
public class FileDrawable extends Drawable {
    /**
     * 每个横条在原图中的最大高度（像素）
     */
    private static final int STRIP_HEIGHT = 1024;

    private final List<Bitmap> strips = new ArrayList<Bitmap>();
    private final List<Rect> stripRegions = new ArrayList<Rect>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int imageWidth;
    private final int imageHeight;
    private final int sampleSize;

    public FileDrawable(Context context, String absolutePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(absolutePath, bounds);
        imageWidth = bounds.outWidth;
        imageHeight = bounds.outHeight;

        // 采样率取 2 的幂，使解码后的宽度不超过屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int sample = 1;
        // Doubles while halving once more still leaves at least one screen width. For example,
        // width 3000 and screen 1080: 1500 ≥ 1080 gives 2, then 750 < 1080 stops, so strips decode
        // 1500 pixels wide.
        while (imageWidth / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        sampleSize = sample;

        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(absolutePath, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            for (int top = 0; top < imageHeight; top += STRIP_HEIGHT) {
                // Regions are in original pixels; height 2500 gives 0–1024, 1024–2048 and
                // 2048–2500, the last one shorter.
                Rect region = new Rect(0, top, imageWidth, Math.min(top + STRIP_HEIGHT, imageHeight));
                Bitmap strip = decoder.decodeRegion(region, options);
                if (strip != null) {
                    strips.add(strip);
                    // The bitmap and its region are added together so both lists keep the same
                    // index; a strip that fails to decode leaves a gap when drawn.
                    stripRegions.add(region);
                }
            }
        } catch (IOException e) {
            // If the decoder cannot be opened, no strips exist and draw paints nothing.
            e.printStackTrace();
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The scales map original pixels onto the bounds, so the sample size plays no part here;
        // each strip fills the slice of the bounds that matches its region.
        float scaleX = bounds.width() / (float) imageWidth;
        float scaleY = bounds.height() / (float) imageHeight;
        RectF dst = new RectF();
        for (int i = 0; i < strips.size(); i++) {
            Rect region = stripRegions.get(i);
            dst.set(bounds.left + region.left * scaleX, bounds.top + region.top * scaleY,
                    bounds.left + region.right * scaleX, bounds.top + region.bottom * scaleY);
            canvas.drawBitmap(strips.get(i), null, dst, paint);
        }
    }

    /**
     * 采样后的尺寸
     */
    @Override
    public int getIntrinsicWidth() {
        // Dividing by the sample size gives the decoded size; for example, 3000 at sample 2 gives
        // 1500.
        return imageWidth / sampleSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return imageHeight / sampleSize;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
