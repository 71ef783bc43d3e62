/*
 * Static logging facade over android.util.Log with one shared, replaceable tag and a debug switch.
 */
package com.common.android.utils;

import android.util.Log;

/**
 * 日志工具：debug 关闭时只输出 error
 */
public class Logger {
    /**
     * Used by every overload except d(String, String), which takes its own tag.
     */
    private static String TAG = "Logger";
    private static boolean isDebug = true;

    public static void setTAG(String tag) {
        TAG = tag;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(Object msg) {
        // d and i are dropped while debug is off; both e overloads always log.
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the Throwable as well makes Log print its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
