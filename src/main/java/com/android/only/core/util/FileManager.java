/*
 * Resolves the app's download directory from the context saved by ToastUtils.init, preferring the
 * app-specific external files area and falling back to internal storage; it also checks whether a
 * file exists by path.
 */
package com.android.only.core.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 应用文件目录管理，使用 ToastUtils.init 保存的应用上下文
 */
public final class FileManager {

    private FileManager() {
    }

    /**
     * 下载目录（应用的外部文件目录下的 Download，不可用时为内部文件目录下的 download），
     * 不存在时创建；返回的路径以分隔符结尾，调用者直接拼接文件名
     */
    public static String getDownloadDirPath() {
        File dir = ToastUtils.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, which is when the
        // internal fallback is used.
        if (dir == null) {
            dir = new File(ToastUtils.appContext.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * path 为空时为 false
     */
    public static boolean fileExists(String path) {
        // The emptiness check runs first, so a null path never reaches the File constructor, which
        // would throw.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
