/*
 * Reports that activity e has resumed to the service of the zzag that encloses holder f, wrapping
 * the activity in an ObjectWrapper and passing the inherited field b.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class zzbp extends zzag.zzb {
    public final Activity e;
    public final zzag.zzc f;

    @Override
    public final void a() throws RemoteException {
        f.this$0.g.onActivityResumed(new ObjectWrapper<>(e), b);
    }

    public zzbp(zzag.zzc activityCallbackHolder, Activity activity) {
        // The qualified super call binds the task to the same zzag that a() reaches through
        // f.this$0.
        activityCallbackHolder.this$0.super(true);
        this.f = activityCallbackHolder;
        this.e = activity;
    }
}
