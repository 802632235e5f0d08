/*
 * Declares the map controller contract that this package builds on: overlay factories that take
 * the library's options types and return either public model types (Text, TileOverlay, Marker) or
 * this package's f, g, i, l, n, o and k, camera position reads, coordinate conversions, setters
 * for com.amap.api.maps.a_2 types, and touch and location input. Many methods throw
 * RemoteException, so callers must catch or declare it even for plain getters. C() returns the s
 * interface, D() returns the p interface, and j.a() returns an e_2. Overloads share single-letter
 * names, so the argument types alone decide which method runs.
 */
package com.autonavi.amap.mapcore.a;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.ArcOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.autonavi.amap.mapcore.MapCore;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.ArrayList;
import java.util.List;

public interface e_2 {
    boolean A() throws RemoteException;

    Location B() throws RemoteException;

    s C() throws RemoteException;

    p D() throws RemoteException;

    com.amap.api.maps.a_2.d_2 E() throws RemoteException;

    View F() throws RemoteException;

    void G();

    float H();

    LatLngBounds J();

    Point K();

    int L();

    float M() throws RemoteException;

    int N();

    List<Marker> O() throws RemoteException;

    void P();

    boolean Q();

    void R();

    boolean S();

    void T();

    boolean U();

    int V() throws RemoteException;

    boolean W();

    int X();

    int Y();

    a_2 Z();

    /**
     * Same parameter and return types as p.a(LatLng, float), but this one declares no
     * RemoteException.
     */
    LatLngBounds a(LatLng latLng, float value);

    Text a(TextOptions options) throws RemoteException;

    TileOverlay a(TileOverlayOptions options) throws RemoteException;

    /**
     * Returns the public Marker type, while c(MarkerOptions) takes the same options but returns
     * this package's k interface.
     */
    Marker a(MarkerOptions options) throws RemoteException;

    /**
     * Exposes the underlying MapCore, as c() exposes the MapProjection.
     */
    MapCore a();

    f a(ArcOptions options) throws RemoteException;

    g a(CircleOptions options) throws RemoteException;

    i a(GroundOverlayOptions options) throws RemoteException;

    l a(NavigateArrowOptions options) throws RemoteException;

    n a(PolygonOptions options) throws RemoteException;

    o a(PolylineOptions options) throws RemoteException;

    /**
     * Takes a whole list of options and returns a list of Marker; the signature does not show what
     * the boolean controls.
     */
    ArrayList<Marker> a(ArrayList<MarkerOptions> optionsList, boolean flag) throws RemoteException;

    /**
     * These conversion overloads return void, so a result can only go into the object passed last,
     * which the caller must create. The overload that runs depends on whether the coordinates are
     * double, float or int and on the target type.
     */
    void a(double x, double y, com.autonavi.amap.mapcore.g point);

    void a(double x, double y, com.autonavi.amap.mapcore.k point);

    void a(float value) throws RemoteException;

    void a(float x, float y, com.autonavi.amap.mapcore.k point);

    void a(int value) throws RemoteException;

    void a(int x, int y) throws RemoteException;

    /**
     * The fully qualified com.autonavi.amap.mapcore.e_2 is a different type from this interface,
     * even though both have the simple name e_2.
     */
    void a(int x, int y, com.autonavi.amap.mapcore.e_2 point);

    void a(int x, int y, com.autonavi.amap.mapcore.g point);

    void a(int x, int y, com.autonavi.amap.mapcore.k point);

    void a(Location location) throws RemoteException;

    /**
     * There is one setter per com.amap.api.maps.a_2 type, and all of them except the j and q
     * overloads declare RemoteException.
     */
    void a(com.amap.api.maps.a_2.b_2 listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.c_2 listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.d_2 listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.e_2 listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.f listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.g listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.h listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.i listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.j listener);

    void a(com.amap.api.maps.a_2.k listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.l listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.m listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.n listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.o listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.p listener) throws RemoteException;

    void a(com.amap.api.maps.a_2.q listener);

    void a(com.amap.api.maps.h value) throws RemoteException;

    void a(com.amap.api.maps.i value) throws RemoteException;

    void a(MyLocationStyle style) throws RemoteException;

    void a(com.amap.api.maps.model.s value) throws RemoteException;

    void a(b_2 update) throws RemoteException;

    /**
     * The b_2 overloads come plain, with a callback, or with a long duration and a callback;
     * b(b_2) is a separate method with the same parameter.
     */
    void a(b_2 update, long duration, com.amap.api.maps.a_2.a_3 callback) throws RemoteException;

    void a(b_2 update, com.amap.api.maps.a_2.a_3 callback) throws RemoteException;

    void a(c_2 value);

    /**
     * a(k) returns nothing while b(k) returns a boolean, and both throw RemoteException.
     */
    void a(k marker) throws RemoteException;

    void a(Runnable runnable);

    void a(boolean flag);

    boolean a(MotionEvent event);

    /**
     * a(String) declares RemoteException and b(String) does not, so only calls to a need a
     * handler.
     */
    boolean a(String id) throws RemoteException;

    void aa() throws RemoteException;

    float ad();

    void ae();

    boolean ai();

    float b(float value) throws RemoteException;

    int b();

    void b(double x, double y, com.autonavi.amap.mapcore.k point);

    void b(int value) throws RemoteException;

    void b(int x, int y, com.autonavi.amap.mapcore.e_2 point);

    void b(int x, int y, com.autonavi.amap.mapcore.g point);

    void b(com.amap.api.mapcore.a.a_2 value) throws RemoteException;

    void b(b_2 update) throws RemoteException;

    void b(c_2 value);

    void b(boolean flag);

    boolean b(k marker) throws RemoteException;

    boolean b(String id);

    float c(int value);

    MapProjection c();

    k c(MarkerOptions options) throws RemoteException;

    void c(boolean flag);

    void d();

    void d(int value);

    void d(boolean flag);

    void e();

    void e(int value);

    void e(boolean flag);

    void f();

    void f(int value);

    void f(boolean flag);

    void g();

    void g(int value) throws RemoteException;

    void g(boolean flag) throws RemoteException;

    void h();

    void h(int value);

    void h(boolean flag) throws RemoteException;

    void i();

    void i(int value);

    void i(boolean flag) throws RemoteException;

    void j(boolean flag) throws RemoteException;

    void k(boolean flag) throws RemoteException;

    Rect l();

    void l(boolean flag) throws RemoteException;

    int m();

    void m(boolean flag) throws RemoteException;

    int n();

    /**
     * Two CameraPosition getters exist: n(boolean) declares no checked exception, while s()
     * declares RemoteException.
     */
    CameraPosition n(boolean flag);

    void p(boolean flag) throws RemoteException;

    int q();

    void r();

    CameraPosition s() throws RemoteException;

    float t();

    float u();

    void v() throws RemoteException;

    void w() throws RemoteException;

    int x() throws RemoteException;

    boolean y() throws RemoteException;

    boolean z() throws RemoteException;
}
