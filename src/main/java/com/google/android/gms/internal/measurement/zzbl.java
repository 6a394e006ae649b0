/*
 * Logs one event through k.g.logEvent with name f, origin g, parameters h, the outbound flag i, a
 * second flag j that is always true, and a timestamp.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

final class zzbl extends zzag.zzb {
    public final String f;
    public final String g;
    public final Bundle h;
    public final boolean i;
    public final boolean j;
    public final Long e;
    public final zzag k;

    @Override
    public final void a() throws RemoteException {
        // The constructor always sets e to null, so the timestamp comes from the inherited field
        // a. A non-null e would take its place.
        long timeStamp = e == null ? a : e;
        k.g.logEvent(f, g, h, i, j, timeStamp);
    }

    public zzbl(zzag measurement, String eventName, String origin, Bundle params, boolean outbound) {
        measurement.super(true);
        k = measurement;
        e = null;
        this.f = eventName;
        this.g = origin;
        this.h = params;
        i = outbound;
        j = true;
    }
}
