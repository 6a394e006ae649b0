/*
 * Forwards onActivityCreated for activity e to the service of the zzag that encloses g, passing
 * bundle f and the inherited field b.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbn extends zzag.zzb {
    public final Bundle f;
    public final Activity e;
    public final zzag.zzc g;

    @Override
    public final void a() throws RemoteException {
        // Only the activity is wrapped. The bundle goes across as received, with no null check.
        g.this$0.g.onActivityCreated(new ObjectWrapper<>(e), f, b);
    }

    public zzbn(zzag.zzc callbacks, Activity activity, Bundle bundle) {
        callbacks.this$0.super(true);
        this.g = callbacks;
        this.e = activity;
        this.f = bundle;
    }
}
