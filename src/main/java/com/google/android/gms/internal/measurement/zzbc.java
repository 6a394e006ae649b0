/*
 * Calls getMaxUserProperties on the service of the enclosing zzag for package e, handing it
 * callback f. The b() path gives f.j a null instead.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class zzbc extends zzag.zzb {
    public final zzt f;
    public final String e;
    public final zzag g;

    @Override
    public final void a() throws RemoteException {
        g.g.getMaxUserProperties(e, f);
    }

    @Override
    public final void b() {
        f.j(null);
    }

    public zzbc(zzag measurement, String packageName, zzt callback) {
        measurement.super(true);
        g = measurement;
        this.e = packageName;
        this.f = callback;
    }
}
