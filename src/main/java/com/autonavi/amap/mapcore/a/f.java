/*
 * Extends m with float and int setters, three LatLng setters a, b and c that do not throw, and
 * float and int getters that throw RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

public interface f extends m {
    void a(float value) throws RemoteException;

    void a(int value) throws RemoteException;

    void a(LatLng latLng);

    void b(LatLng latLng);

    float c() throws RemoteException;

    void c(LatLng latLng);

    int d() throws RemoteException;
}
