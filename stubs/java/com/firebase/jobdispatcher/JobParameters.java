/*
 * Stand-in for com.firebase.jobdispatcher.JobParameters of firebase-jobdispatcher, which the
 * registry does not serve: the tag and extras of one run of a job.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {

    private final String tag;
    private final Bundle extras;

    public JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
