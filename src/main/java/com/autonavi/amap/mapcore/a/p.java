/*
 * Converts between Point or PointF and LatLng, and also yields LatLngBounds, TileProjection and
 * VisibleRegion results. e_2.D() returns this type, and every method here throws RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;

public interface p {
    float a(int value) throws RemoteException;

    Point a(LatLng latLng) throws RemoteException;

    LatLng a(Point point) throws RemoteException;

    LatLngBounds a(LatLng latLng, float value) throws RemoteException;

    TileProjection a(LatLngBounds bounds, int x, int y) throws RemoteException;

    VisibleRegion a() throws RemoteException;

    PointF b(LatLng latLng) throws RemoteException;
}
