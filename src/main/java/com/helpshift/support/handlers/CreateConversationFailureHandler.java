/*
 * Runs when conversation creation fails. It reads the status from the message, passes false for
 * the is_reporting_issue key to IMAppSessionStorage, then forwards the status to the listener.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.storage.IMAppSessionStorage;

import java.util.HashMap;

public class CreateConversationFailureHandler extends Handler {

    private CreateConversationFailureListener listener;

    CreateConversationFailureHandler(CreateConversationFailureListener createConversationFailureListener) {
        listener = createConversationFailureListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        HashMap failureExtras = (HashMap) msg.obj;
        // msg.obj must be a HashMap with an Integer under status. A missing status unboxes to int
        // at the listener call and throws NullPointerException.
        Integer errorStatus = (Integer) failureExtras.get("status");

        IMAppSessionStorage.a().b("is_reporting_issue", false);

        listener.onCreateConversationFailed(errorStatus);
    }

    interface CreateConversationFailureListener {
        void onCreateConversationFailed(int errorCode);
    }
}
