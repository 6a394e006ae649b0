/*
 * Ends the flow when a screenshot upload fails, without reading the message contents.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.storage.IMAppSessionStorage;
import com.helpshift.util.HSLogger;

class ScreenshotUploadFailureHandler extends Handler {

    private String messageId;
    private ScreenshotUploadFailureListener listener;

    ScreenshotUploadFailureHandler(String messageId, ScreenshotUploadFailureListener screenshotUploadFailureListener) {
        this.messageId = messageId;
        this.listener = screenshotUploadFailureListener;
    }

    /**
     * Called when there is a failure in uploading the user screenshot.
     *
     * @param msg The message containing the request data.
     */
    @Override
    public void handleMessage(Message msg) {
        // Passes the screenshot message id with false to the message model. It then runs the same
        // hide, flag and completion steps as FetchLatestIssuesHandler.
        com.helpshift.support.model.Message.a(messageId, false);
        listener.onHideProgress();
        IMAppSessionStorage.a().b("is_reporting_issue", false);
        HSLogger.a("Screenshot upload failed.");
        listener.onComplete();
    }

    interface ScreenshotUploadFailureListener {
        void onHideProgress();
        void onComplete();
    }

}
