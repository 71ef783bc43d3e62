/*
 * Emptiness checks: a null string or one made only of whitespace counts as empty, as does a null
 * or zero-length array.
 */
package com.common.android.utils;

/**
 * 输入检查
 */
public class CheckUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }
}
