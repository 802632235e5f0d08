/*
 * Shows short toasts one at a time, cancelling the previous toast so messages never queue.
 */
package com.torvero.heibei.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shared by every caller, so a new message replaces any toast still on screen.
     */
    private static Toast currentToast;

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            currentToast.cancel();//取消上次显示的Toast
            currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }

}
