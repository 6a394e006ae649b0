/*
 * Stand-in for com.yesbank.npcilibrary.NpciRemoteResultReceiver of the NPCI UPI common library
 * wrapper, which the registry does not serve: carries the credential result to the caller's
 * ResultReceiver.
 */
package com.yesbank.npcilibrary;

import android.os.Bundle;
import android.os.ResultReceiver;

public class NpciRemoteResultReceiver {

    private final ResultReceiver receiver;

    public NpciRemoteResultReceiver(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    public void send(int resultCode, Bundle resultData) {
        receiver.send(resultCode, resultData);
    }
}
