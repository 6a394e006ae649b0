/*
 * Forwards onActivitySaveInstanceState for activity e to the service of the zzag that encloses g.
 * It passes the zzt f and the inherited field b along with the wrapped activity.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbq extends zzag.zzb {
    public final Activity e;
    public final zzag.zzc g;
    public final zzt f;

    @Override
    public final void a() throws RemoteException {
        // f is a zzt rather than a Bundle and is handed over unwrapped as the second argument.
        g.this$0.g.onActivitySaveInstanceState(new ObjectWrapper<>(e), f, b);
    }

    public zzbq(zzag.zzc callbacks, Activity activity, zzt outState) {
        callbacks.this$0.super(true);
        this.g = callbacks;
        this.e = activity;
        this.f = outState;
    }
}
