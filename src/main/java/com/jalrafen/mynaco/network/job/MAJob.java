/*
 * Moves batches of analytics events from the caller into a network-gated background job, and into
 * a persistent failed-event queue when they cannot be delivered. enqueueEvents turns the list into
 * JSON, gzips it and stores it in EventCache under a random UUID key. It then schedules a job
 * whose bundle carries only that key, the user agent and the screen flag. onRunJob later reads the
 * batch back by key, sends it through MAService and removes the cache entry after a successful
 * response; otherwise it asks for a retry. onStopJob, when no retry is granted, takes the batch
 * out of the cache and queues its events as failed.
 */
package com.jalrafen.mynaco.network.job;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.work.BackoffPolicy;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.JobServiceWorker;
import com.firebase.jobdispatcher.SimpleJobService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.network.services.MAService;
import com.jalrafen.mynaco.stats.StatsCollector;
import com.jalrafen.mynaco.utils.EventCache;
import com.jalrafen.mynaco.utils.GZIPCompression;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Response;

import org.apache.commons.collections.CollectionUtils;

public class MAJob extends SimpleJobService {

    /**
     * enqueueEvents writes these bundle keys and the job methods read them; the events entry holds
     * the cache key, not the events themselves.
     */
    private static final String EVENTS_KEY = "eventList";
    private static final String USER_AGENT_KEY = "userAgent";
    private static final String SEARCH_SCREEN_LOAD_KEY = "isSearchScreenLoad";


    /**
     * Returns at once: serializing and caching run on the shared thread pool, and scheduling
     * happens afterwards in onPostExecute on the main thread.
     */
    public static void enqueueEvents(final Context context, final List<MAEventResultSet> events, final String userAgent, final boolean isSearchScreenLoad) throws Exception {
        AsyncTask<Void, Void, Bundle> task = new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... params) {
                return buildResultBundle();
            }

            private Bundle buildResultBundle() {
                try {
                    String eventString = new Gson().toJson(events);
                    String compessedEvent = GZIPCompression.compress(eventString);

                    // A new UUID for each call keeps batches from overwriting each other in the
                    // cache, and it also becomes part of the job tag.
                    String eventKey = UUID.randomUUID().toString();
                    EventCache.put(context, eventKey, compessedEvent);

                    Bundle bundle = new Bundle();
                    bundle.putString(EVENTS_KEY, eventKey);
                    bundle.putString(USER_AGENT_KEY, userAgent);
                    bundle.putBoolean(SEARCH_SCREEN_LOAD_KEY, isSearchScreenLoad);
                    return bundle;
                } catch (Exception e) {
                    // If serializing, compressing or caching throws, no job is scheduled and the
                    // events go straight to the failed queue instead.
                    try {
                        // create a queue of failed events
                        PersistentObjectQueue queueMA
                                = PersistentObjectQueue.createFailedQueue(context.getApplicationContext(), new TypeToken<ArrayList<MAEventResultSet>>() {
                        }.getType());

                        if (CollectionUtils.isNotEmpty(events)) {
                            // At 1000 or more entries the queue is asked to drop as many leading
                            // entries as this batch holds. For example, with 1000 queued and 5 new
                            // events, 5 are discarded and then 5 are added.
                            if (queueMA.size() >= 1000) {
                                // make room when the queue is full
                                queueMA.discardFirst(events.size());
                            }
                            for (MAEventResultSet eventResultSet : events) {
                                queueMA.add(eventResultSet);
                            }
                        }
                    } catch (Exception error) {
                        error.getMessage();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bundle jobBundle) {
                super.onPostExecute(jobBundle);

                // A null bundle means the failure path above already ran, so there is nothing to
                // schedule.
                if (jobBundle == null) {
                    return;
                }

                // The tag comes from the cache key, so each batch gets its own job.
                // The job runs through the dispatcher's worker, which reads the service class and
                // tag from the bundle.
                String tag = "mynaco." + jobBundle.getString(EVENTS_KEY);
                jobBundle.putString(JobServiceWorker.KEY_SERVICE, MAJob.class.getName());
                jobBundle.putString(JobServiceWorker.KEY_TAG, tag);
                FirebaseDispatcherHelper helper = FirebaseDispatcherHelper.create(context, JobServiceWorker.class, tag);
                // Because the tag is unique per batch, only a job for this same cache key could be
                // replaced.
                helper.setReplaceCurrent(true);
                helper.setRetryPolicy(BackoffPolicy.EXPONENTIAL);
                // The job waits for network, and a failed run is retried with exponential backoff.
                helper.requireNetwork();
                helper.setBundle(jobBundle);
                helper.schedule();
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final int onRunJob(JobParameters job) {
        FirebaseDispatcherHelper.markJobStarted(job.getTag());
        Bundle extras = job.getExtras();

        // A job without its keys can never be rebuilt, so it reports success to stop further
        // retries.
        if (extras == null || !extras.containsKey(EVENTS_KEY) || !extras.containsKey(USER_AGENT_KEY)) {
            return JobService.RESULT_SUCCESS;
        }
        ArrayList<MAEventResultSet> eventArrayList = null;

        try {
            String eventKey = extras.getString(EVENTS_KEY);
            String userAgent = extras.getString(USER_AGENT_KEY);
            boolean isSearchScreenLoad = extras.getBoolean(SEARCH_SCREEN_LOAD_KEY, false);

            String eventsCompressed = EventCache.get(getApplicationContext(), eventKey);
            String jsonToDecompress = GZIPCompression.decompress(eventsCompressed);
            Gson gson = new Gson();
            eventArrayList = gson.fromJson(jsonToDecompress,
                    new TypeToken<ArrayList<MAEventResultSet>>() {
                    }.getType());

            // The cache entry is removed only after a successful response, so each retry can read
            // the same batch again.
            if (eventArrayList != null) {
                MAService service = MAService.getInstance(getApplicationContext());
                Response response = service.sendTrackEvents(eventArrayList, userAgent, isSearchScreenLoad);
                if (response != null && response.isSuccessful()) {
                    StatsCollector.recordSuccess();
                    EventCache.getObjectCache(getApplicationContext()).remove(eventKey);
                    FirebaseDispatcherHelper.markJobCompleted(job.getTag());

                    return JobService.RESULT_SUCCESS;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // A retry is counted only when the batch was decoded. Failures before that, such as a
        // missing cache entry or bad JSON, still retry but are not counted.
        if (eventArrayList != null) {
            StatsCollector.recordRetry();
        }
        // Exceptions, null responses and unsuccessful responses all end here and return
        // RESULT_FAIL_RETRY, so the dispatcher runs the job again under its backoff.
        FirebaseDispatcherHelper.markJobDiscarded(job.getTag(), "Reschedule");

        return JobService.RESULT_FAIL_RETRY;
    }

    @Override
    public final boolean onStopJob(JobParameters job) {
        // The base class decides whether the stopped job will be retried, and that answer is
        // returned unchanged.
        boolean toRetry = super.onStopJob(job);

        if (!toRetry) {
            String reason = "Could not retry";
            FirebaseDispatcherHelper.markJobDiscarded(job.getTag(), reason);

            try {
                Bundle extras = job.getExtras();

                if (extras != null && extras.containsKey(EVENTS_KEY)) {
                    String eventKey = extras.getString(EVENTS_KEY);
                    String eventsCompressed = EventCache.get(getApplicationContext(), eventKey);
                    // The entry is removed as soon as it is read, because no later run of this job
                    // will look it up again.
                    EventCache.getObjectCache(getApplicationContext()).remove(eventKey);

                    String jsonToDecompress = GZIPCompression.decompress(eventsCompressed);
                    Gson gson = new Gson();
                    ArrayList<MAEventResultSet> eventArrayList = gson.fromJson(jsonToDecompress,
                            new TypeToken<ArrayList<MAEventResultSet>>() {
                            }.getType());

                    // The failure is recorded before queueing, so it is counted even if queueing
                    // throws.
                    StatsCollector.recordFailure();
                    try
                    {
                        // create a queue of failed events
                        PersistentObjectQueue queueMA
                                = PersistentObjectQueue.createFailedQueue(getApplicationContext(), new TypeToken<ArrayList<MAEventResultSet>>() {
                        }.getType());

                        if (CollectionUtils.isNotEmpty(eventArrayList)) {
                            // This applies the same 1000-entry cap that enqueueEvents uses.
                            if (queueMA.size() >= 1000) {
                                // make room when the queue is full
                                queueMA.discardFirst(eventArrayList.size());
                            }
                            for (MAEventResultSet eventResultSet : eventArrayList) {
                                queueMA.add(eventResultSet);
                            }
                        }
                    }
                    catch (Exception error) {
                        error.getMessage();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            // When a retry is granted, the cache entry stays in place for the next run.
            FirebaseDispatcherHelper.markJobDiscarded(job.getTag(), "Stopped and Retrying");
        }

        return toRetry;
    }
}
