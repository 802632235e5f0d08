/*
 * Stateless helpers for package lookups, dp conversion, string checks and the cache path, plus a
 * click throttle whose last accepted time is one static value shared by all callers.
 */
package com.torvero.heibei.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Small helpers for strings, sizes, packages and clicks.
 */
public class CommonUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null instead of throwing, so callers must check the result.
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True for a click that follows the previous one within FAST_CLICK_MS. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime. For clicks at 0, 300 and 600 ms, the one at
        // 300 is fast and does not reset the time, so the one at 600 is measured from 0 and
        // passes.
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10.3 dp at density 1.5 is 15.45,
        // plus 0.5 gives 15.95, and the cast gives 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, a string holding only spaces or other characters at or below U+0020 also
        // counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
