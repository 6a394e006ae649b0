/*
 * Stand-in for com.firebase.jobdispatcher.GooglePlayDriver of firebase-jobdispatcher, which the
 * registry does not serve (the library scheduled through Google Play services; here jobs run
 * through JobServiceWorker on WorkManager).
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {

    public GooglePlayDriver(Context context) {
    }
}
