package com.rentelin.toothdiary.view.widget.photogallery.cropwindow.handle;

/**
 * 裁剪框上被拖动的部位：四角、四边或整体（中心）
 */
public enum Handle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
