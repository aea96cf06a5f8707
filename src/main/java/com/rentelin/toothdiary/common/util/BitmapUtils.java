/*
 * Returns a watermarked copy of a bitmap, with either an image or a line of text placed at the
 * top-right corner. Padding is given in dp and converted with the device's display metrics.
 */
package com.rentelin.toothdiary.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 图片水印（右上角）
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 在 src 右上角叠加水印图 mark，边距 padRight、padTop（dp）
     */
    public static Bitmap overlayTopRight(Context context, Bitmap src, Bitmap mark, int padRight, int padTop) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The copy is mutable ARGB_8888 because Canvas needs a mutable bitmap. src itself is never
        // drawn on.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Example: a 1080 px wide result, a 200 px mark and padRight 10 dp at density 3 give left
        // = 1080 − 200 − 30 = 850.
        float left = result.getWidth() - mark.getWidth() - dp(dm, padRight);
        canvas.drawBitmap(mark, left, dp(dm, padTop), null);
        return result;
    }

    /**
     * 在 src 右上角写水印文字，字号 textSizeSp（sp），颜色如 "#44ffffff"，边距 padRight、padTop（dp）
     */
    public static Bitmap drawTextTopRight(Context context, Bitmap src, String text, int textSizeSp, String color,
                                          int padRight, int padTop) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        // The text size goes through the sp unit, so it follows the user's font scale as well as
        // density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, dm));
        Rect bounds = new Rect();
        // Measuring bounds first lets the text's right edge sit exactly padRight from the border.
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = result.getWidth() - bounds.width() - dp(dm, padRight);
        // drawText positions the baseline, so adding the text height moves the glyph tops down to
        // about padTop. Descenders hang below that line.
        float y = dp(dm, padTop) + bounds.height();
        canvas.drawText(text, x, y, paint);
        return result;
    }

    private static float dp(DisplayMetrics dm, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
    }
}
