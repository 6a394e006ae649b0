/*
 * Receives a credentials result on the given handler's thread and hands it to the executor in the
 * receiver's factory Config, which calls UpiRemoteResultReceiver.deliverResult with the receiver,
 * the two stored strings, the result code and the bundle.
 */
package com.valdano.android.sdk.upi;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.valdano.intent.sdk.utils.Config;

class UpiCredResultReceiver extends ResultReceiver {
    final UpiRemoteResultReceiver receiver;
    final String firstArg;
    final String secondArg;

    UpiCredResultReceiver(UpiRemoteResultReceiver receiver, Handler handler, String firstArg, String secondArg) {
        super(handler);
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // deliverResult's JSON parsing and callback therefore run on that executor, not on the
        // handler's thread.
        this.receiver.objectFactory.get(Config.class).executor.execute(new Runnable() {
            @Override
            public void run() {
                UpiRemoteResultReceiver.deliverResult(receiver, firstArg, secondArg, resultCode, resultData);
            }
        });
    }
}
