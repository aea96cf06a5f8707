package com.rentelin.toothdiary.view.widget.photogallery.util;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.rentelin.toothdiary.view.widget.photogallery.cropwindow.CropOverlayView;
import com.rentelin.toothdiary.view.widget.photogallery.cropwindow.handle.Handle;

/**
 * Hold the utility functions that handle cropping-related tasks.
 */
public class CropHandleUtils {
    /**
     * Gets the crop window's handle position based on the (x, y) of the finger
     * on the screen.
     *
     * @param x                   the x position of the touch point
     * @param y                   the y position of the touch point
     * @param targetRadius        the target radius in pixels
     */
    public static Handle findHandle(float x,
                                    float y,
                                    float left,
                                    float top,
                                    float right,
                                    float bottom,
                                    float targetRadius) {

        // Null is returned when the touch hits no handle and lies outside the rectangle.
        Handle handle = null;

        // Note: Corner handles take precedence. The center takes precedence over
        //       the sides when the aspect ratio is free, otherwise it is checked last.

        if (isNearPoint(x, y, left, top, targetRadius)) {
            handle = Handle.TOP_LEFT;
        } else if (isNearPoint(x, y, right, top, targetRadius)) {
            handle = Handle.TOP_RIGHT;
        } else if (isNearPoint(x, y, left, bottom, targetRadius)) {
            handle = Handle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, right, bottom, targetRadius)) {
            handle = Handle.BOTTOM_RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && isFreeAspectRatio()) {
            handle = Handle.CENTER;
        } else if (isOnHorizontalEdge(x, y, left, right, top, targetRadius)) {
            handle = Handle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            handle = Handle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            handle = Handle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            handle = Handle.RIGHT;
        } else {   // Default to center
            // With a fixed ratio, the edges are tested first, so interior touches near an edge
            // pick that edge; CENTER only gets the remaining interior.
            if (isInsideRect(x, y, left, top, right, bottom) && !isFreeAspectRatio()) {
                handle = Handle.CENTER;
            }
        }
        return handle;
    }

    /**
     * Gets the offset of the given point to the given handle. Returns null if handle is null.
     */
    public static Pair<Float, Float> getHandleOffset(Handle handle, float x, float y, float left, float top, float right, float bottom) {
        // The offset is the handle position minus the touch point; adding it to later touch points
        // keeps the handle under the finger. For example, left = 100 and x = 110 give offsetX =
        // -10.
        if (handle == null) {
            return null;
        }
        float offsetX;
        float offsetY;
        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                // Side handles move along one axis only, so the other offset is zero.
                offsetX = left - x;
                offsetY = 0;
                break;
            case TOP:
                offsetX = 0;
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                offsetY = 0;
                break;
            case BOTTOM:
                offsetX = 0;
                offsetY = bottom - y;
                break;
            case CENTER:
                // For CENTER, the offset is measured from the rectangle's midpoint.
                offsetX = (left + right) / 2 - x;
                offsetY = (top + bottom) / 2 - y;
                break;
            default:
                offsetX = 0;
                offsetY = 0;
                break;
        }
        return new Pair<Float, Float>(offsetX, offsetY);
    }

    /**
     * Gets the target radius in pixels for the handles
     */
    public static float getTouchRadius(Context applicationContext){
        // Converts HANDLE_TOUCH_DP to pixels for the current display, e.g. 24 dp at density 3.0
        // gives 72 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                HANDLE_TOUCH_DP,
                applicationContext.getResources().getDisplayMetrics());
    }

    /**
     * Determines if the specified coordinate is within the target radius of the
     * given point along both axes.
     */
    private static boolean isNearPoint(float x,
                                       float y,
                                       float cX,
                                       float cY,
                                       float targetRadius) {
        // The test uses a square box, not a circle: each axis is checked on its own.
        return Math.abs(x - cX) <= targetRadius && Math.abs(y - cY) <= targetRadius;
    }

    /**
     * Determines if the specified coordinate lies between left and right and within
     * the target length of the horizontal edge at the given vertical position.
     * @param targetLength       the target length in pixels
     */
    private static boolean isOnHorizontalEdge(float x,
                                              float y,
                                              float left,
                                              float right,
                                              float bottom,
                                              float targetLength) {
        // Strict bounds on x leave out the corner columns, which the corner tests already cover.
        return x > left && x < right && Math.abs(y - bottom) <= targetLength;
    }

    /**
     * Determines if the specified coordinate lies between top and bottom and within
     * the target length of the vertical edge at the given horizontal position.
     * @param targetLength       the target length in pixels
     */
    private static boolean isOnVerticalEdge(float x,
                                            float y,
                                            float right,
                                            float top,
                                            float bottom,
                                            float targetLength) {
        return Math.abs(x - right) <= targetLength && y > top && y < bottom;
    }

    /**
     * Determines if the specified coordinate is inside of the crop window.
     */
    private static boolean isInsideRect(float x,
                                        float y,
                                        float left,
                                        float top,
                                        float right,
                                        float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * @return true if the crop window has no fixed aspect ratio
     */
    private static boolean isFreeAspectRatio() {
        // This is a static accessor, so every crop window sees the same setting.
        return !CropOverlayView.isFixAspectRatio();
    }

    private static final int HANDLE_TOUCH_DP = 24;  // The width of the touch radius (in dp)
}
