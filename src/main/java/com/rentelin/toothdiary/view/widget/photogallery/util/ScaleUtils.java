package com.rentelin.toothdiary.view.widget.photogallery.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Holds the logic to scale the {@link android.graphics.Rect} to fit a display.
 */
public class ScaleUtils {
    /**
     * Computes the rect that fits the given bitmap into the view.
     *
     * @param bitmap         the bitmap whose size is fitted
     * @param view           the view container
     * @return the fitted rect
     */
    public static Rect fitRectToView(Bitmap bitmap, View view) {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    public static Rect fitRect(int originWidth, int originHeight, int targetWidth, int targetHeight) {
        return computeFitRect(originWidth, originHeight, targetWidth, targetHeight);
    }

    /**
     * 根据图片实际宽高和容器宽高,计算适应容器的矩形框大小
     *
     * @param originWidth  原始宽度
     * @param originHeight 原始高度
     * @param targetWidth  容器宽度
     * @param targetHeight 容器高度
     */
    private static Rect computeFitRect(int originWidth, int originHeight, int targetWidth, int targetHeight) {
        // Infinity marks an axis that already fits, so that axis never wins the comparison below.
        double scaleWidth = Double.POSITIVE_INFINITY;
        double scaleHeight = Double.POSITIVE_INFINITY;

        if (targetWidth < originWidth) {
            scaleWidth = targetWidth / (double) originWidth;
        }
        if (targetHeight < originHeight) {
            scaleHeight = targetHeight / (double) originHeight;
        }

        double boundingWidth;
        double boundingHeight;
        // An image smaller than the container on both axes keeps its size and is never enlarged.
        if (scaleWidth == Double.POSITIVE_INFINITY && scaleHeight == Double.POSITIVE_INFINITY) {
            boundingWidth = originWidth;
            boundingHeight = originHeight;
        } else if (scaleWidth <= scaleHeight) {
            boundingWidth = targetWidth;
            boundingHeight = (boundingWidth * originHeight) / originWidth;
        } else {
            boundingHeight = targetHeight;
            boundingWidth = (boundingHeight * originWidth) / originHeight;
        }
        // initialize the scaled rect
        int left;
        int top;
        // Exact double comparison works because the bounding side was assigned directly from the
        // int target.
        if (boundingWidth == targetWidth) {
            left = 0;
            top = (int) Math.round((targetHeight - boundingHeight) / 2.0);
        } else if (boundingHeight == targetHeight) {
            left = (int) Math.round((targetWidth - boundingWidth) / 2.0);
            top = 0;
        } else {
            left = (int) Math.round((targetWidth - boundingWidth) / 2.0);
            top = (int) Math.round((targetHeight - boundingHeight) / 2.0);
        }
        // Ceil keeps fractional sizes from being cut short, so the rect may be one pixel larger
        // than the exact size.
        int right = left + (int) Math.ceil(boundingWidth);
        int bottom = top + (int) Math.ceil(boundingHeight);
        return new Rect(left, top, right, bottom);
    }
}
