/*
 * Each getInstance call builds a new helper with its own AMap client, wired to the given listener.
 * startLocation checks the location permission through MediaUtils, which also asks for it (2003)
 * when it is missing. Only when the permission is held does start() set the option, start the
 * client and record the grant in the static locationPermissionGranted flag.
 */
package com.torvero.heibei.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Locates once for the listener given, after the location permission is held; without it
 * the permission is asked for (2003) and the caller starts again once it is granted.
 */
public class LocationHelper {
    public static boolean locationPermissionGranted;
    private final AMapLocationClient client;

    private LocationHelper(Context context, AMapLocationListener listener) {
        // The application context is used, so the client does not hold on to the activity or
        // fragment.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(listener);
    }

    public static LocationHelper getInstance(Context context, AMapLocationListener listener) {
        return new LocationHelper(context, listener);
    }

    public void startLocation(AMapLocationClientOption option, Fragment fragment) {
        if (MediaUtils.checkLocationPermission(fragment)) {
            start(option);
        }
    }

    public void startLocation(AMapLocationClientOption option, Activity activity) {
        if (MediaUtils.hasPermission(activity)) {
            start(option);
        }
    }

    private void start(AMapLocationClientOption option) {
        locationPermissionGranted = true;
        // A null option falls back to the library's default option.
        client.setLocationOption(option != null ? option : new AMapLocationClientOption());
        client.startLocation();
    }
}
