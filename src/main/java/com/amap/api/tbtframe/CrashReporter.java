/*
 * Logs a throwable at error level under the tag "CrashReporter", with the class name and method
 * name joined by a space as the message.
 */
package com.amap.api.tbtframe;

import android.util.Log;

public class CrashReporter {
    public static void report(Throwable e, String className, String method) {
        Log.e("CrashReporter", className + " " + method, e);
    }
}
