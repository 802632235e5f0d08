/*
 * Extends m with float and int setters, two List<LatLng> setters a and c, a method a(LatLng) that
 * returns a boolean, and two List<LatLng> getters.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface n extends m {
    void a(float value) throws RemoteException;

    void a(int value) throws RemoteException;

    void a(List<LatLng> points) throws RemoteException;

    boolean a(LatLng latLng) throws RemoteException;

    void b(int value) throws RemoteException;

    void b(boolean flag);

    List<LatLng> c() throws RemoteException;

    void c(List<LatLng> points) throws RemoteException;

    float d() throws RemoteException;

    int e() throws RemoteException;

    int f() throws RemoteException;

    /**
     * Returns a List<LatLng> like c(), but declares no RemoteException.
     */
    List<LatLng> n();

    boolean o();
}
