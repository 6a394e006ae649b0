package com.jalrafen.job.scheduler;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"unchecked", "rawtypes"})
public class FirebaseDispatcherHelper {
    // Shared by all instances; each create call overwrites it, and cancelJob and schedule do
    // nothing until it is set.
    private static Context applicationContext;
    private static final Gson GSON = new Gson();
    private long scheduleTime, startJobTime, completionTime, discardTime;
    private String failureReason, jobTag, bundleString;
    // Transient with workerClass; bundleString keeps a readable copy for toString.
    private transient Bundle bundle;
    private transient Class<? extends ListenableWorker> workerClass;
    private long jobCancelledTime;
    // Both in seconds; windowDelay is used only for recurring jobs.
    private int windowStartTime = 0, windowDelay = 0;//0s
    private BackoffPolicy retryPolicy;
    private int initialBackOff;
    // Replacing is the default, so scheduling the same tag again replaces the earlier work.
    private boolean isNetworkRequire, isReplaceCurrent = true;
    private boolean isJobScheduled;
    private boolean isRecurring;

    // Does not set applicationContext; use create so scheduling has a context.
    public FirebaseDispatcherHelper(@NonNull Class workerClass, @NonNull String jobTag) {
        this.jobTag = jobTag;
        this.workerClass = workerClass;
    }

    /**
     * This method cancels the job with the given tag.
     *
     * @param uniqueTag String, tag for job which needs to cancel.
     */
    public static void cancelJob(String uniqueTag) {
        // Silently ignored if create was never called.
        if (applicationContext != null) {
            WorkManagerImpl appContextWorkManager = WorkManagerImpl.getInstance(applicationContext);
            CancelWorkRunnable cancelWorkRunnable = CancelWorkRunnable.forTag(uniqueTag, appContextWorkManager);
            appContextWorkManager.getWorkTaskExecutor().executeOnBackgroundThread(cancelWorkRunnable);
        }
    }

    /**
     * This method returns FirebaseDispatcherHelper object.
     *
     * @param applicationContext Context, context preferred is application context.
     * @param workerClass        Class<? extends Worker> which will extends by Worker Class
     * @param jobTag             String, tag for this job, it is mandatory
     * @return FirebaseDispatcherHelper, helper object which can use further scheduling job.
     */
    public static FirebaseDispatcherHelper create(@NonNull Context applicationContext,
                                                  @NonNull Class workerClass,
                                                  @NonNull String jobTag) {
        FirebaseDispatcherHelper.applicationContext = applicationContext;
        return new FirebaseDispatcherHelper(workerClass, jobTag);
    }

    /**
     * This method schedule the job.
     */
    public final void schedule() {
        WorkRequest willBeDoneWorker;
        HashMap<String,Object> hashMap = new HashMap<>();

        // Each bundle entry is copied into the map that becomes the work's input data.
        if(bundle != null){
            bundleString = bundle.toString();
            for (String key : bundle.keySet()) {
                hashMap.put(key,bundle.get(key));
            }
        }

        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putAll(hashMap);
        Data inputData = dataBuilder.build();


        Constraints.Builder constraints = new Constraints.Builder();
        if(isNetworkRequire) constraints.setRequiredNetworkType(NetworkType.CONNECTED);

        // For recurring work windowStartTime is the repeat interval and windowDelay the flex
        // interval; for one-time work windowStartTime is the initial delay.
        if (isRecurring) {
            PeriodicWorkRequest.Builder Work = new PeriodicWorkRequest.Builder(workerClass,
                    windowStartTime , TimeUnit.SECONDS, windowDelay, TimeUnit.SECONDS);
            Work.addTag(this.jobTag);
            Work.setInputData(inputData).setConstraints(constraints.build());
            // Without a retry policy WorkManager's default backoff applies.
            if (retryPolicy != null) Work.setBackoffCriteria(retryPolicy, initialBackOff, TimeUnit.SECONDS);
            PeriodicWorkRequest work = Work.build();
            willBeDoneWorker = work;
        }else{
            OneTimeWorkRequest.Builder Work = new OneTimeWorkRequest.Builder(workerClass);
            Work.addTag(this.jobTag);
            Work.setInitialDelay(windowStartTime, TimeUnit.SECONDS).setInputData(inputData).setConstraints(constraints.build());
            if (retryPolicy != null) Work.setBackoffCriteria(retryPolicy, initialBackOff, TimeUnit.SECONDS);
            OneTimeWorkRequest work = Work.build();
            willBeDoneWorker = work;
        }

        // Scheduling failures are not thrown; they are recorded in discardTime and failureReason
        // and show up through toString.
        try {
            if (applicationContext != null) {
                // With REPLACE, existing work under the same jobTag name is replaced, using the
                // one-time or periodic variant to match the request type.
                if (isReplaceCurrent) {
                    if (willBeDoneWorker instanceof OneTimeWorkRequest) {
                        WorkManagerImpl.getInstance(applicationContext).enqueueUniqueWork(this.jobTag, ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) willBeDoneWorker);
                    } else {
                        WorkManagerImpl.getInstance(applicationContext).enqueueUniquePeriodicWork(this.jobTag, ExistingPeriodicWorkPolicy.REPLACE, (PeriodicWorkRequest) willBeDoneWorker);
                    }
                } else {
                    WorkManagerImpl.getInstance(applicationContext).enqueue(willBeDoneWorker);
                }
                scheduleTime = System.currentTimeMillis();
                isJobScheduled = true;
            }
        }catch (Exception exception){
            exception.getMessage();
            Calendar calendar = Calendar.getInstance();
            discardTime = calendar.getTimeInMillis() + TimeUnit.SECONDS.toMillis(windowStartTime);
            failureReason = "Exception while scheduling " + exception.getMessage();
        }
        save();
    }

    /**
     * Keeps this job's record, as JSON under its tag, in JobScheduler's store (which only QA builds
     * open; elsewhere nothing is kept).
     */
    private void save() {
        JobScheduler.saveValue(jobTag, GSON.toJson(this));
    }

    /**
     * The stored record of a tag, or a fresh one when none is stored.
     */
    private static FirebaseDispatcherHelper load(String jobTag) {
        String json = JobScheduler.getValue(jobTag, null);
        FirebaseDispatcherHelper helper = json == null ? null : GSON.fromJson(json, FirebaseDispatcherHelper.class);
        return helper != null ? helper : new FirebaseDispatcherHelper(ListenableWorker.class, jobTag);
    }

    public static void markJobStarted(String jobTag) {
        FirebaseDispatcherHelper helper = load(jobTag);
        helper.startJobTime = System.currentTimeMillis();
        helper.save();
    }

    public static void markJobCompleted(String jobTag) {
        FirebaseDispatcherHelper helper = load(jobTag);
        helper.completionTime = System.currentTimeMillis();
        helper.save();
    }

    public static void markJobDiscarded(String jobTag, String reason) {
        FirebaseDispatcherHelper helper = load(jobTag);
        helper.discardTime = System.currentTimeMillis();
        helper.failureReason = reason;
        helper.save();
    }

    /**
     * The records of all jobs, as their toString texts. Other values kept in the same store are
     * skipped.
     */
    public static ArrayList<String> listJobs() {
        ArrayList<String> jobs = new ArrayList<>();
        Map<String, ?> entries = JobScheduler.getAllEntries();
        if (entries != null) {
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                if (entry.getValue() instanceof String) {
                    jobs.add(load(entry.getKey()).toString());
                }
            }
        }
        return jobs;
    }

    /**
     * Forgets all job records.
     */
    public static void cancelAll() {
        JobScheduler.clearPreferences();
    }

    /**
     * Cancels all scheduled work; false when that is not possible (no context yet, or it fails).
     */
    public static boolean cancelAllJobs() {
        if (applicationContext == null) {
            return false;
        }
        try {
            WorkManager.getInstance(applicationContext).cancelAllWork();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bundle requires when used archived job.
     *
     * @param bundle Bundle, It contains all the information which runs the job.
     */
    public final void setBundle(@NonNull Bundle bundle) {
        this.bundle = bundle;
        // Captured here and again in schedule, so toString shows the bundle even before
        // scheduling.
        this.bundleString = bundle.toString();
    }

    /**
     * This method setup the job re-try policy i.e either it is Linear or Exponential.
     * The policy is only applied when both backoff times are > 0.
     *
     * @param policy             BackoffPolicy, policy can be either Linear or Exponential.
     * @param initialBackoffTime int, initial backoff time in seconds.
     * @param maxBackoffTime     int, max backoff time.
     */
    public final void setRetryBackoff(BackoffPolicy policy, int initialBackoffTime, int maxBackoffTime) {
        // Both values must be positive or the previous policy is kept; maxBackoffTime is only
        // checked, never stored.
        if (initialBackoffTime > 0 && maxBackoffTime > 0) {
            retryPolicy = policy;
            initialBackOff = initialBackoffTime;
        }
    }

    /**
     * This method returns information about the job.
     *
     * @return String, information about the job as String literal.
     */
    @Override
    public final String toString() {
        StringBuilder information = new StringBuilder();
        information.append("Job Tag : ").append(jobTag).append("\n\n");
        information.append("Bundle : ").append(bundleString).append("\n\n");
        // Unset timestamps (0) print as 0 rather than as a formatted date.
        information.append("Schedule Time : ").append(scheduleTime > 0 ? DateFormat.getDateTimeInstance().format(scheduleTime) : 0).append("\n\n");
        information.append("Start Time : ").append(startJobTime > 0 ? DateFormat.getDateTimeInstance().format(startJobTime) : 0).append("\n\n");
        information.append("Completion Time : ").append(completionTime > 0 ? DateFormat.getDateTimeInstance().format(completionTime) : 0).append("\n\n");
        information.append("Discard Time : ").append(discardTime > 0 ? DateFormat.getDateTimeInstance().format(discardTime) : 0).append("\n\n");
        information.append("Reason : ").append(failureReason).append("\n\n");
        information.append("Cancelled Time (via FCM): ").append(jobCancelledTime > 0 ? DateFormat.getDateTimeInstance().format(jobCancelledTime) : 0).append("\n\n");
        information.append("Window Start (s) : ").append(windowStartTime).append("\n\n");
        information.append("Window Delay (s) : ").append(windowDelay).append("\n\n");
        information.append("Is Job Replaceable : ").append(isReplaceCurrent).append("\n\n");
        information.append("Job Scheduled : ").append(isJobScheduled).append("\n\n");
        information.append("Is Recurring : ").append(isRecurring).append("\n\n");
        information.append("Is Network Require : ").append(isNetworkRequire).append("\n\n");
        information.append("Retry (policy, initialBackOff, maximumBackOff): \n")
                .append(retryPolicy != null ? (String.valueOf(retryPolicy) + ", "
                        + initialBackOff + "s, ") : "Not Available");
        return information.toString();
    }

    /**
     * This methods toggle the network condition. Network is not required by default.
     */
    public final void requireNetwork() {
        isNetworkRequire = true;
    }

    /**
     * This methods deploys recurring nature of job.
     */
    public final void setRecurring() {
        isRecurring = true;
    }

    /**
     * This methods deploys replace job of existed job within the same tag.
     */
    public final void setReplaceCurrent(boolean isReplaceCurrent) {
        this.isReplaceCurrent = isReplaceCurrent;
    }

    /**
     * This methods toggle backoff policy.
     *
     * @param policy BackoffPolicy, either Linear or Exponential.
     */
    public final void setRetryPolicy(@NonNull BackoffPolicy policy) {
        retryPolicy = policy;
    }

    /**
     * This method sets the window delay to 10 minutes.
     */
    public final void setWindowDelayDefault() {
        // 600 seconds is the flex interval of a recurring job.
        windowDelay = 600;
    }

    /**
     * This method set delay in job scheduling. Negative values are treated as 0.
     *
     * @param windowStartTime int, delay or start window time.
     */
    public final void setWindowStartTime(int windowStartTime) {
        if (windowStartTime < 0) {
            windowStartTime = 0;
        }
        this.windowStartTime = windowStartTime;
    }
}
