/*
 * Declares boolean values that are read and written through e_2.C(): each name from a to i has
 * both a boolean setter and a boolean getter. Every method here throws RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.os.RemoteException;

public interface s {
    /**
     * a and b also have int overloads, but no getter named a or b returns an int.
     */
    void a(int value) throws RemoteException;

    void a(boolean flag) throws RemoteException;

    boolean a() throws RemoteException;

    void b(int value) throws RemoteException;

    void b(boolean flag) throws RemoteException;

    boolean b() throws RemoteException;

    void c(boolean flag) throws RemoteException;

    boolean c() throws RemoteException;

    void d(boolean flag) throws RemoteException;

    boolean d() throws RemoteException;

    void e(boolean flag) throws RemoteException;

    boolean e() throws RemoteException;

    void f(boolean flag) throws RemoteException;

    boolean f() throws RemoteException;

    void g(boolean flag) throws RemoteException;

    boolean g() throws RemoteException;

    void h(boolean flag) throws RemoteException;

    boolean h() throws RemoteException;

    void i(boolean flag) throws RemoteException;

    boolean i() throws RemoteException;

    /**
     * j breaks the pattern, because its setter takes a boolean while its getter returns an int;
     * k() is an int getter with no setter.
     */
    int j() throws RemoteException;

    void j(boolean flag) throws RemoteException;

    int k() throws RemoteException;
}
