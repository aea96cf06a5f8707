/*
 * Copies files with an 8 KB buffer and reports the outcome as a boolean, logging IOExceptions
 * instead of throwing them.
 */
package com.android.only.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileSize(String path) {
        // File.length returns 0 for a missing file and for an empty one alike, so the two cannot
        // be told apart here.
        return new File(path).length();
    }

    /**
     * 复制文件，目标已存在时覆盖；成功时为 true
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream; writing len bytes rather than the whole
            // buffer keeps the last short chunk free of stale bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // close swallows its own IOException, so out is still closed when closing in fails; a
            // copy that fails partway leaves a partial dst.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
