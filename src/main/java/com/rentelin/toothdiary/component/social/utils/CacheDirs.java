/*
 * Returns the absolute path of the app's internal cache directory, or an empty string when the
 * context gives none or it does not exist.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;

import java.io.File;

/**
 * @description 便于跟踪APP产生的文件，统一管理目录
 */

public class CacheDirs {

    /**
     * 获取缓存层次目录
     */
    public static String getCachePath(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        }
        return "";
    }

}
