/*
 * Declares a holder contract that takes Android Activity, Context, AMapOptions and Bundle
 * arguments; a() returns the e_2 controller, and b() through f() are no-argument calls that throw
 * RemoteException.
 */
package com.autonavi.amap.mapcore.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMapOptions;

public interface j {
    /**
     * The parameter types match Android's onCreateView(LayoutInflater, ViewGroup, Bundle), and the
     * method returns the resulting View.
     */
    View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) throws RemoteException;

    e_2 a() throws RemoteException;

    void a(int value);

    void a(Activity activity, AMapOptions options, Bundle bundle) throws RemoteException;

    void a(Context context);

    void a(Bundle bundle) throws RemoteException;

    void a(AMapOptions options);

    void b() throws RemoteException;

    void b(Bundle bundle) throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    /**
     * The only method in this interface with a boolean result.
     */
    boolean g() throws RemoteException;
}
