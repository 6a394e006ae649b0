/*
 * Stand-in for com.firebase.jobdispatcher.JobService of firebase-jobdispatcher, which the registry
 * does not serve. A job is a Service subclass; here it is run by JobServiceWorker (WorkManager),
 * which attaches the application context, starts the job and waits for jobFinished.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public abstract class JobService extends Service {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL_RETRY = 1;
    public static final int RESULT_FAIL_NORETRY = 2;

    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile boolean needsReschedule;

    /** Starts the job; true when it goes on in the background until jobFinished is called. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job was stopped before it finished; true asks for it to be run again. */
    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        this.needsReschedule = needsReschedule;
        finished.countDown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void attach(Context context) {
        attachBaseContext(context);
    }

    /** Runs the job to its end on the calling thread; true when it asked to be rescheduled. */
    final boolean run(JobParameters job) throws InterruptedException {
        if (!onStartJob(job)) {
            return false;
        }
        finished.await();
        return needsReschedule;
    }
}
