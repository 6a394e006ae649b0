/*
 * Forwards one call to g.g.logHealthData with a fixed first argument of 5, the name e, the payload
 * f wrapped in an ObjectWrapper, and two ObjectWrappers around null.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzba extends zzag.zzb {
    public final String e;
    public final Object f;
    public final zzag g;

    @Override
    public final void a() throws RemoteException {
        g.g.logHealthData(5, e, new ObjectWrapper<>(f), new ObjectWrapper<>(null), new ObjectWrapper<>(null));
    }

    public zzba(zzag measurement, String eventName, Object payload) {
        // Of the tasks in this package, only this one passes false to the zzb constructor.
        measurement.super(false);
        g = measurement;
        this.e = eventName;
        this.f = payload;
    }
}
