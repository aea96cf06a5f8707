/*
 * Joins collection items into one string and tests character sequences for emptiness, treating
 * null like empty input.
 */
package com.android.only.core.util;

import java.util.Collection;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 用分隔符连接各项，例如 [1, 2, 3] 和 "," 得到 "1,2,3"；空集合得到 ""
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // The separator goes before every item except the first; a null item is appended
                // as the text "null", and a null collection gives "".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
