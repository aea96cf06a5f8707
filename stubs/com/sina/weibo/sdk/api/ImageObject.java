package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the image of a share, as a bitmap
 * or a file path.
 */
public class ImageObject {
    public String imagePath;
    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
