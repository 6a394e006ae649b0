/*
 * Reports that activity e has started to the service of the zzag that encloses f, wrapping the
 * activity in an ObjectWrapper and passing the inherited field b.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbm extends zzag.zzb {
    public final Activity e;
    public final zzag.zzc f;

    @Override
    public final void a() throws RemoteException {
        f.this$0.g.onActivityStarted(new ObjectWrapper<>(e), b);
    }

    public zzbm(zzag.zzc callbacks, Activity activity) {
        // The qualified super call binds this task to the zzag that encloses callbacks, which a()
        // reaches again through f.this$0.
        callbacks.this$0.super(true);
        this.f = callbacks;
        this.e = activity;
    }
}
