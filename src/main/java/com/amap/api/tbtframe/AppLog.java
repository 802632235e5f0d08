package com.amap.api.tbtframe;

import android.util.Log;

import com.amap.api.navi.model.NaviLatLng;

public class AppLog {
    public static boolean debugMode = false;
    // The car's last position that the frame delivered.
    public static NaviLatLng lastCoord;

    public static void logError(Throwable e) {
        Log.e("AppLog", String.valueOf(e), e);
    }
}
