/*
 * Reports that activity e has paused to the service of the zzag that encloses holder f, wrapping
 * the activity in an ObjectWrapper and passing the inherited field b.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbo extends zzag.zzb {
    public final Activity e;
    public final zzag.zzc f;

    @Override
    public final void a() throws RemoteException {
        f.this$0.g.onActivityPaused(new ObjectWrapper<>(e), b);
    }

    public zzbo(zzag.zzc activityCallbackHolder, Activity activity) {
        // The qualified super call makes the holder's enclosing zzag the outer instance of this
        // task.
        activityCallbackHolder.this$0.super(true);
        this.f = activityCallbackHolder;
        this.e = activity;
    }
}
