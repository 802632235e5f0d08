// Stand-in for the location service: locates the device once with Android's LocationManager
// (last known GPS or network fix) and names the place with Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    public static final int ERROR_NO_LOCATION = 4;
    public static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * This stub ignores the options, while the AMap client applies them, such as the location mode
     * and interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * This stub locates once, on the calling thread, and then posts the result to the main looper;
     * the AMap client by default keeps locating at an interval.
     */
    public void startLocation() {
        final AMapLocation result = locate();
        main.post(() -> {
            if (listener != null) listener.onLocationChanged(result);
        });
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return failed(ERROR_NO_PERMISSION);
        }
        if (fix == null) return failed(ERROR_NO_LOCATION);
        AMapLocation l = new AMapLocation(fix);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    if (a.getLocality() != null) l.setCity(a.getLocality());
                    if (a.getAddressLine(0) != null) l.setAddress(a.getAddressLine(0));
                }
            } catch (Exception ignored) {
                // no place name: city and address stay empty
            }
        }
        return l;
    }

    private static AMapLocation failed(int code) {
        AMapLocation l = new AMapLocation(LocationManager.GPS_PROVIDER);
        l.setErrorCode(code);
        return l;
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
