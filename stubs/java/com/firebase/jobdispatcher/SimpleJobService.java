/*
 * Stand-in for com.firebase.jobdispatcher.SimpleJobService of firebase-jobdispatcher, which the
 * registry does not serve: a job whose work is one call of onRunJob on a background thread.
 */
package com.firebase.jobdispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class SimpleJobService extends JobService {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Future<?> running;

    /** Does the job's work; returns RESULT_SUCCESS, RESULT_FAIL_RETRY or RESULT_FAIL_NORETRY. */
    public abstract int onRunJob(JobParameters job);

    @Override
    public boolean onStartJob(final JobParameters job) {
        running = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_FAIL_RETRY;
                try {
                    result = onRunJob(job);
                } finally {
                    jobFinished(job, result == RESULT_FAIL_RETRY);
                }
            }
        });
        return true;
    }

    /** Cancels the running work and asks for the job to be run again. */
    @Override
    public boolean onStopJob(JobParameters job) {
        if (running != null) {
            running.cancel(true);
        }
        jobFinished(job, true);
        return true;
    }
}
