/*
 * Extends k with a Typeface getter and setter, a String setter c and getter d, a setter taking two
 * ints, and several int getters and setters, all throwing RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.graphics.Typeface;
import android.os.RemoteException;

public interface q extends k {
    int U() throws RemoteException;

    int V() throws RemoteException;

    Typeface W() throws RemoteException;

    int X() throws RemoteException;

    int Y() throws RemoteException;

    void a(Typeface typeface) throws RemoteException;

    void b(int value) throws RemoteException;

    void c(int value) throws RemoteException;

    void c(int x, int y) throws RemoteException;

    void c(String text) throws RemoteException;

    String d() throws RemoteException;

    void d(int value) throws RemoteException;

    int e() throws RemoteException;
}
