/*
 * Registers listener e with the service at most once. a() scans the shared list f.d of (listener,
 * wrapper) pairs and returns early if e is already there. Otherwise it wraps e in a zzag.zzd,
 * records the pair and registers the wrapper.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Pair;

final class zzbj extends zzag.zzb {
    public final com.google.android.gms.measurement.internal.zzha e;
    public final zzag f;

    @Override
    public final void a() throws RemoteException {
        // Skip listeners that are already registered.
        for (int i = 0; i < f.d.size(); i++) {
            // The match uses equals on the first element of each pair, so passing the same
            // listener twice leaves one pair and one registration.
            if (e.equals(f.d.get(i).first)) {
                return;
            }
        }
        zzag.zzd eventListener = new zzag.zzd(e);
        // Storing the zzd in the pair ties the listener to the exact object that was handed to
        // registerOnMeasurementEventListener.
        f.d.add(new Pair(e, eventListener));
        f.g.registerOnMeasurementEventListener(eventListener);
    }

    public zzbj(zzag service, com.google.android.gms.measurement.internal.zzha listener) {
        service.super(true);
        this.f = service;
        this.e = listener;
    }
}
