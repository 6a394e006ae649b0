/*
 * Stand-in for com.firebase.jobdispatcher.Driver of firebase-jobdispatcher, which the registry
 * does not serve: what a dispatcher schedules through. Jobs run through JobServiceWorker
 * (WorkManager) here, so the app asks nothing of a driver.
 */
package com.firebase.jobdispatcher;

public interface Driver {
}
