/*
 * A WorkManager worker whose work is carried out by DispatchCallback, which completes the returned
 * future.
 */
package com.jalrafen.android.intentservices;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import unnamed.DispatchCallback;

public class FlushEventService extends ListenableWorker {

    private static final String JOB_ID = "FlushEventService";
    
    public FlushEventService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    
    @Override
    public final void onStopped() {

    }
    
    @NonNull
    @Override
    public final ListenableFuture<Result> startWork() {
        // CallbackToFutureAdapter passes a completer to the callback, and the work ends when that
        // completer is set or the future is cancelled.
        return CallbackToFutureAdapter.getFuture(new DispatchCallback(21, this));
    }
}
