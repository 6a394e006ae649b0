/*
 * Ends the flow once the latest issues are fetched. It ignores the message, hides progress, passes
 * false for the is_reporting_issue key, then reports completion, in that order.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;

import com.helpshift.support.storage.IMAppSessionStorage;

class FetchLatestIssuesHandler extends Handler {

    private FetchLatestIssuesListener listener;

    FetchLatestIssuesHandler(FetchLatestIssuesListener fetchLatestIssuesListener) {
        listener = fetchLatestIssuesListener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onHideProgress();

        IMAppSessionStorage.a().b("is_reporting_issue", false);

        listener.onComplete();
    }

    // vvv Interface vvv //
    interface FetchLatestIssuesListener {
        void onHideProgress();
        void onComplete();
    }

}
