/*
 * Sets one user property through i.g.setUserProperty. It passes the fixed strings "fcm" and "_ln"
 * as the first two arguments, the value wrapped in an ObjectWrapper, h fixed to true, and the
 * inherited field a as the last argument.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbk extends zzag.zzb {
    public final String e;
    public final String f;
    public final Object g;
    public final boolean h;
    public final zzag i;

    @Override
    public final void a() throws RemoteException {
        i.g.setUserProperty(e, f, new ObjectWrapper<>(g), h, a);
    }

    public zzbk(zzag measurement, String value) {
        measurement.super(true);
        i = measurement;
        e = "fcm";
        f = "_ln";
        this.g = value;
        h = true;
    }
}
