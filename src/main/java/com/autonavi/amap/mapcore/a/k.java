/*
 * Declares a standalone item contract that does not extend m. It combines position state (LatLng
 * and the mapcore g and k point types), icons held as one BitmapDescriptor or as an ArrayList of
 * them, strings, a Rect, an untyped Object, and a drawing hook a(GL10, e_2) that receives the map
 * controller. Unlike m, many of its getters declare no RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.graphics.Rect;
import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public interface k {
    boolean A();

    boolean B();

    /**
     * C() returns an untyped Object and a(Object) takes one, so callers must cast.
     */
    Object C();

    boolean D() throws RemoteException;

    int E();

    int F() throws RemoteException;

    LatLng G();

    void H() throws RemoteException;

    boolean I();

    float J();

    int K();

    int L();

    int M();

    int N();

    /**
     * O() and h() both return the mapcore g type, and S() and j() both return the mapcore k type.
     */
    com.autonavi.amap.mapcore.g O();

    boolean P();

    float Q();

    boolean R();

    com.autonavi.amap.mapcore.k S();

    void T();

    void a(float value) throws RemoteException;

    void a(float x, float y) throws RemoteException;

    void a(int value) throws RemoteException;

    void a(int x, int y) throws RemoteException;

    void a(BitmapDescriptor descriptor) throws RemoteException;

    void a(LatLng latLng) throws RemoteException;

    void a(com.autonavi.amap.mapcore.k point);

    void a(Object object);

    void a(String text) throws RemoteException;

    /**
     * The only method that receives both a GL10 and the e_2 controller.
     */
    void a(GL10 gl, e_2 map);

    void a(boolean flag) throws RemoteException;

    boolean a();

    /**
     * Takes another k and returns a boolean, the same shape as m.a(m).
     */
    boolean a(k other) throws RemoteException;

    void b();

    void b(float value);

    void b(int x, int y);

    void b(String text) throws RemoteException;

    /**
     * b(ArrayList) takes and q() returns a list of BitmapDescriptor, while a(BitmapDescriptor) and
     * r() deal in a single one.
     */
    void b(ArrayList<BitmapDescriptor> descriptors) throws RemoteException;

    void b(boolean flag);

    void c();

    void c(boolean flag) throws RemoteException;

    void d(boolean flag) throws RemoteException;

    void e(boolean flag) throws RemoteException;

    int f();

    int g();

    com.autonavi.amap.mapcore.g h();

    boolean i();

    com.autonavi.amap.mapcore.k j();

    Rect k();

    boolean l() throws RemoteException;

    LatLng m() throws RemoteException;

    String n() throws RemoteException;

    String o() throws RemoteException;

    String p() throws RemoteException;

    ArrayList<BitmapDescriptor> q() throws RemoteException;

    BitmapDescriptor r();

    boolean s();

    void t() throws RemoteException;

    void u() throws RemoteException;

    boolean v();

    boolean w() throws RemoteException;

    float x();

    float y();

    int z();
}
