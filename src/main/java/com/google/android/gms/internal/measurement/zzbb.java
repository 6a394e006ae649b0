/*
 * Asks the service of the enclosing zzag for user properties of package e and property f, with
 * flag g. The answer goes to callback h, and the b() path hands h a null.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

final class zzbb extends zzag.zzb {
    public final zzt h;
    public final String e;
    public final String f;
    public final boolean g;
    public final zzag i;

    @Override
    public final void a() throws RemoteException {
        i.g.getUserProperties(e, f, g, h);
    }

    @Override
    public final void b() {
        // Calling h.j with null means the callback still gets a value when b() runs.
        h.j(null);
    }

    public zzbb(zzag measurement, String packageName, String propertyName, boolean includeInternal, zzt callback) {
        measurement.super(true);
        i = measurement;
        this.e = packageName;
        this.f = propertyName;
        this.g = includeInternal;
        this.h = callback;
    }
}
