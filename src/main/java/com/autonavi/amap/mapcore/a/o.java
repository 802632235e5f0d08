package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Extends m with setters taking a LatLng list, a BitmapDescriptor list and two Integer lists,
 * three boolean setters with two boolean getters, and float and int values.
 */
public interface o extends m {
    /**
     * The only method that both takes and returns a LatLng; b(LatLng) takes one and returns a
     * boolean.
     */
    LatLng a(LatLng latLng);

    void a(float value) throws RemoteException;

    void a(int value) throws RemoteException;

    void b(List<LatLng> points) throws RemoteException;

    boolean b(LatLng latLng);

    void c(float value);

    void c(List<BitmapDescriptor> descriptors);

    void c(boolean flag) throws RemoteException;

    boolean c();

    void d(List<Integer> values);

    void d(boolean flag);

    boolean d();

    List<LatLng> e() throws RemoteException;

    void e(List<Integer> values);

    void e(boolean flag);

    float f() throws RemoteException;

    int n() throws RemoteException;

    void o();
}
