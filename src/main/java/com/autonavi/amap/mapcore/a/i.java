/*
 * Extends m with a BitmapDescriptor setter, LatLng and LatLngBounds setters with getters of the
 * same types, two setters that each take a pair of floats, and several single float values. p() is
 * the only method here that declares no RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public interface i extends m {
    void a(float value) throws RemoteException;

    /**
     * a(float, float) and b(float, float) are separate methods, each taking two floats.
     */
    void a(float x, float y) throws RemoteException;

    void a(BitmapDescriptor descriptor) throws RemoteException;

    void a(LatLng latLng) throws RemoteException;

    void a(LatLngBounds bounds) throws RemoteException;

    void b(float x, float y) throws RemoteException;

    LatLng c() throws RemoteException;

    void c(float value) throws RemoteException;

    float d() throws RemoteException;

    void d(float value) throws RemoteException;

    float e() throws RemoteException;

    LatLngBounds f() throws RemoteException;

    float n() throws RemoteException;

    float o() throws RemoteException;

    void p();
}
