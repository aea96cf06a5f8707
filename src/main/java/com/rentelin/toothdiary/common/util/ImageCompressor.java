/*
 * Shrinks an image file before upload. It reads only the dimensions, picks a power-of-two sample
 * size, decodes at that scale, then writes a JPEG at fixed quality into the temp directory.
 */
package com.rentelin.toothdiary.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传前压缩图片
 */
public final class ImageCompressor {

    /** 长边不超过此像素 */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0–100 scale used by Bitmap.compress.
     */
    private static final int QUALITY = 80;

    private ImageCompressor() {
    }

    /**
     * 把 srcPath 的图片缩放并压成 JPEG，存到临时目录（Android 上即应用的缓存目录）下的 fileName.jpg。
     * 图片无法解码或写入失败时返回原文件。
     */
    public static File compressAndSaveJpeg(String srcPath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only outWidth and outHeight, with no pixel memory allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Example: for 4000×3000, 4000/1 and 4000/2 are over 1280, but 4000/4 = 1000 is not, so
        // sampleSize is 4. An unreadable file reports −1 sizes and keeps sampleSize at 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A failed decode falls back to the untouched source file, so callers always get a file to
        // upload.
        if (bitmap == null) {
            return new File(srcPath);
        }
        File file = new File(System.getProperty("java.io.tmpdir"), fileName + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return file;
        } catch (IOException e) {
            LogUtils.logException(e);
            return new File(srcPath);
        } finally {
            // The bitmap is recycled on both the success and failure paths, because compress has
            // already finished before the finally block runs.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
