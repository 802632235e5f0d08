package com.torvero.heibei.utils;

import android.util.Log;

/**
 * Logcat output under one tag; a class, where given, leads the message.
 */
public class LogUtils {
    private static final String TAG = "heibei";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Class<?> cls, String msg) {
        Log.d(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
