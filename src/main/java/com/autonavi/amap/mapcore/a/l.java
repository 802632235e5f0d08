/*
 * Extends m with a float setter, two int setters, a List<LatLng> setter b and getter c, and a
 * float getter and two int getters; every method here throws RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface l extends m {
    void a(float value) throws RemoteException;

    void a(int value) throws RemoteException;

    void b(int value) throws RemoteException;

    void b(List<LatLng> points) throws RemoteException;

    List<LatLng> c() throws RemoteException;

    float d() throws RemoteException;

    int e() throws RemoteException;

    int f() throws RemoteException;
}
