/*
 * Writes one message to the Android debug log under the tag "DebugLog".
 */
package com.amap.api.tbtframe;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
