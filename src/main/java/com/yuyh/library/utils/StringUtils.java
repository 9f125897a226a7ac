/*
 * Tests strings for emptiness, counting whitespace-only text as empty.
 */
package com.yuyh.library.utils;

public class StringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
