/*
 * Extends m with double, float, int and LatLng setters and with getters returning LatLng, double,
 * float and two ints; every method here throws RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

public interface g extends m {
    void a(double value) throws RemoteException;

    void a(float value) throws RemoteException;

    void a(int value) throws RemoteException;

    void a(LatLng latLng) throws RemoteException;

    void b(int value) throws RemoteException;

    /**
     * The only method here that returns a boolean; it takes a LatLng.
     */
    boolean b(LatLng latLng) throws RemoteException;

    LatLng d() throws RemoteException;

    double e() throws RemoteException;

    float f() throws RemoteException;

    int n() throws RemoteException;

    int o() throws RemoteException;
}
