/*
 * Decodes image files and writes bitmaps as PNG files into the directory FileManager provides,
 * reporting a save failure by returning null rather than throwing.
 */
package com.android.only.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读取与保存
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 解码图片文件，失败时为 null
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以 PNG 保存到下载目录下的 fileName，返回文件的绝对路径；失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        // getDownloadDirPath creates the directory and ends with a separator; an existing file
        // with this name is overwritten.
        File file = new File(FileManager.getDownloadDirPath(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
