/*
 * Treats null and zero-length text as empty; whitespace-only text is not empty.
 */
package com.norlera.utils;

public class StringUtil {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
