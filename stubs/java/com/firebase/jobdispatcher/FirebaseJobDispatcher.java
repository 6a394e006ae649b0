/*
 * Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher of firebase-jobdispatcher, which
 * the registry does not serve. The app only makes one (JobScheduler) and schedules its jobs
 * through FirebaseDispatcherHelper and JobServiceWorker (WorkManager), so it holds its driver only.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }
}
