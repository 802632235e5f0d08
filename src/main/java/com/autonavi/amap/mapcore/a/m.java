/*
 * Base contract extended by f, g, i, l, n and o, with a GL10 entry, a boolean check against
 * another m, a String getter, and float, boolean and int getters; only j(), l() and m() omit
 * RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

import javax.microedition.khronos.opengles.GL10;

public interface m {
    void a() throws RemoteException;

    void a(GL10 gl) throws RemoteException;

    void a(boolean flag) throws RemoteException;

    boolean a(m other) throws RemoteException;

    String b() throws RemoteException;

    void b(float value) throws RemoteException;

    float g() throws RemoteException;

    boolean h() throws RemoteException;

    int i() throws RemoteException;

    boolean j();

    void k() throws RemoteException;

    void l();

    boolean m();
}
