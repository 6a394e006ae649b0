/*
 * Reads this phone's own Google Fit step history into the local steps table and keeps a persisted
 * connected flag for the fitness source. Authorisation means a signed-in account that has the
 * fitness scopes and a raw cumulative step source on this device; connect either succeeds at once
 * or asks the host for OAuth and waits for setConnected. setConnected stores the flag, sets a
 * first sync start date and makes sure a step recording subscription exists. performSync runs on a
 * background thread: it picks a start time, splits the span up to now into day-long ranges, reads
 * each from the History API and bulk-inserts the extracted Steps, while a 25-second timer reports
 * completion if the worker has not.
 */
package com.jalrafen.map.source.googlefit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.ConfigClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.RecordingClient;
import com.google.android.gms.fitness.SensorsClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jalrafen.map.FitnessManager;
import com.jalrafen.map.database.tables.Steps;
import com.jalrafen.map.source.Callback;
import com.jalrafen.map.source.Source;
import com.jalrafen.retail.sdk.ApiCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class GoogleFitSource extends Source {

    private static final String TAG = "GoogleFitSource";
    public static final int SOURCE_ID = 1;

    private static final String EXTRA_PERMISSION_STATUS = "com.jalrafen.map.source.googlefit.PERMISSION_STATE";
    private static final String ACTION_GOOGLE_FIT_SIGN_IN = "com.jalrafen.map.source.googlefit.ACTION_GOOGLE_FIT";
    /**
     * Length in days of each range splitDateRange produces.
     */
    private static final int DAYS_RANGE = 1;
    /**
     * Delay after which performSync reports completion whether or not the background read has
     * finished.
     */
    public static final int TIMEOUT_SECONDS = 25;

    /**
     * Key in the map_shared_prefs file; setConnected writes it and isConnected reads it, so the
     * connected state survives restarts.
     */
    private static final String GOOGLE_FIT_SOURCE_CONNECTED = "google_fit_source_connected";

    // data source adapter for google fit's steps data
    private GoogleStepsAdapter mStepsAdapter;
    private Context mContext;
    /**
     * Pending connect result, set only when connect has to ask for OAuth; setConnected delivers it
     * and clears it.
     */
    ApiCallback<Boolean> mConnectedCallback = null;

    public GoogleFitSource(Context context, Callback callback) {
        super(callback);
        mStepsAdapter = new GoogleStepsAdapter(context);

        // store app context here instead of context of any current activity
        // because we don't do ui related task
        mContext = context.getApplicationContext();

        // isAuthorised blocks on a data-source lookup, so constructing this source waits for it;
        // when authorised, a missing step subscription is created right away.
        if (isAuthorised()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            if (account != null) {
                ensureSubscribed(account);
            }
        }
    }

    @Override
    public final void connect(ApiCallback<Boolean> callback) {
        // Already authorised means no OAuth is needed, so the flag is set and the result given
        // straight away.
        if (isAuthorised()) {
            setConnected(true);
            callback.onResult(true);
            return;
        }
        // Stored before requesting OAuth because the outcome arrives later through setConnected,
        // which hands it to this callback.
        mConnectedCallback = callback;

        // Request Oauth, handling will be notified to the callback after that
        this.callback.requestOauth();
    }

    @Override
    public final void disconnect(ApiCallback<Boolean> callback) {
        // The source is marked disconnected whether the request succeeds or fails
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        // Only an authorised account asks Google Fit to disable the app; otherwise the flag is
        // cleared locally.
        if (isAuthorised() && account != null) {
            ConfigClient client = Fitness.getConfigClient(mContext, account);
            client.disableFit()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            callback.onResult(true);
                            setConnected(false);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onResult(true);
                            setConnected(false);
                        }
                    });
        } else {
            setConnected(false);
            callback.onResult(true);
        }
    }

    @Override
    public final boolean isConnected() {
        SharedPreferences sharedPref = mContext.getSharedPreferences("map_shared_prefs", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(GOOGLE_FIT_SOURCE_CONNECTED, false);
    }

    @Override
    public final boolean isAuthorised() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        // findStepSource blocks on a Google Fit query, so this check blocks the calling thread; it
        // fails when the account has no raw cumulative step source on this device.
        return account != null
                && findStepSource(account) != null
                && GoogleSignIn.hasPermissions(account, getFitnessOptions());
    }

    /**
     * The work runs on a pool thread because isAuthorised, findStepSource and the history reads
     * all block on Tasks.await.
     */
    @Override
    public final void performSync() {

        // Safety delayed call to ensure that it will be executed irrespective of
        // inner async process
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // notifySyncComplete clears the stored callback after firing it, so whichever of
                // this timer and the worker finishes first notifies the caller; the later call
                // finds nothing pending unless a newer startSync has registered another callback.
                notifySyncComplete();
            }
        }, TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));

        // Background worker, executed in a background thread
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAuthorised()) {
                        notifySyncComplete();
                        return;
                    }

                    final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
                    if (account == null) {
                        notifySyncComplete();
                        return;
                    }

                    Pair<Device, String> streamParams = findStepSource(account);
                    if (streamParams == null) {
                        notifySyncComplete();
                        return;
                    }

                    // Describes exactly the local raw cumulative step stream found above, so the
                    // history reads below return only this device's recorded steps.
                    DataSource.Builder dataSourceBuilder = new DataSource.Builder();
                    dataSourceBuilder.setDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE);
                    dataSourceBuilder.setType(DataSource.TYPE_RAW);
                    dataSourceBuilder.setDevice(streamParams.first);    // device
                    String streamName = streamParams.second;  // stream name
                    Preconditions.checkArgument(streamName != null, "Must specify a valid stream name");
                    dataSourceBuilder.setStreamName(streamName);
                    DataSource dataSource = dataSourceBuilder.build();

                    Date lastSyncedDate = null;
                    // The end time of the newest saved data point is preferred; the adapter's
                    // stored date and the fallback to today are used only when it is missing.
                    DataPoint dataPoint = mStepsAdapter.getLastSavedDataPoint();
                    if (dataPoint != null) {
                        lastSyncedDate = new Date(dataPoint.getEndTime(TimeUnit.MILLISECONDS));
                    }

                    if (lastSyncedDate == null) {
                        // attempt to resume from the last saved date
                        lastSyncedDate = mStepsAdapter.getLastSavedDate();

                        if (lastSyncedDate == null) {
                            // If there was no last date, fall back to a time earlier today
                            Calendar today = Calendar.getInstance();
                            today.set(Calendar.HOUR, 0);
                            today.set(Calendar.SECOND, 0);
                            lastSyncedDate = today.getTime();
                        }
                    }

                    // Safety check: must not happen
                    if (lastSyncedDate == null) {
                        notifySyncComplete();  // Notify the callback that sync-up has completed
                        return;
                    }

                    Calendar now = Calendar.getInstance();
                    // A start at or after now would give an empty or reversed range; for example a
                    // stored start of 10:05 seen at 10:00 becomes 09:59, and that value is saved
                    // as the new last date.
                    if (lastSyncedDate.getTime() >= now.getTimeInMillis()) {
                        // A last date that is not in the past is moved to one minute before now
                        now.add(Calendar.MINUTE, -1);
                        lastSyncedDate = now.getTime();
                        mStepsAdapter.setLastSavedDate(now.getTime());
                    }

                    // Taking a fresh now after the adjustment keeps the end strictly after the
                    // start.
                    now = Calendar.getInstance();
                    // Split the date range into smaller chunks of days
                    List<Pair<Date, Date>> ranges = splitDateRange(lastSyncedDate, now.getTime());
                    // splitDateRange returns null only when start and end are equal.
                    if (ranges == null) {
                        notifySyncComplete();  // No ranges to sync for => notify callback
                        return;
                    }

                    List<DataReadResponse> responses = new ArrayList<>();

                    // Each range is read in turn and Tasks.await blocks until it returns; a failed
                    // read throws and jumps to the catch, so nothing from this sync is inserted.
                    for (int i = 0; i < ranges.size(); i++) {
                        Pair<Date, Date> range = ranges.get(i);

                        HistoryClient client = Fitness.getHistoryClient(mContext, account);
                        DataReadRequest.Builder builder = new DataReadRequest.Builder();

                        builder.read(dataSource);

                        final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                        builder.setTimeRange(range.first.getTime(), range.second.getTime(), timeUnit);
                        // Lets the read include data held on the Google Fit servers, not only what
                        // is stored on the phone.
                        builder.enableServerQueries();

                        // The request only reads raw data, so no bucketing is needed.
                        DataReadRequest dataReadRequest = builder.build();

                        Task<DataReadResponse> rateSummarationTask = client.readData(dataReadRequest);

                        responses.add(Tasks.await(rateSummarationTask));
                    }

                    // The steps adapter turns all responses into Steps rows, which are inserted in
                    // a single call.
                    List<Steps> stepDataList = mStepsAdapter.extractSteps(responses);

                    // Bulk insert into database
                    FitnessManager.getFitnessDatabase().getStepsDao().insert(
                            stepDataList.toArray(new Steps[0])
                    );
                    notifySyncComplete();
                } catch (ExecutionException | InterruptedException e) {
                    // A failed or interrupted read still completes the sync so the waiting
                    // callback is not left pending until the timer.
                    e.printStackTrace();
                    notifySyncComplete();  // Notify the callback that sync-up has completed
                }
            }
        });
    }

    @Override
    public final void setConnected(boolean connected) {
        if (connected) {
            // On first connect the last date is set to now, so the first sync starts at the
            // connection time instead of earlier in the day.
            if (mStepsAdapter.getLastSavedDate() == null) {
                mStepsAdapter.setLastSavedDate(Calendar.getInstance().getTime());
            }
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            if (account != null) {
                ensureSubscribed(account);
            }
        }
        // A connect waiting for OAuth gets this result once and is then cleared so it cannot fire
        // again.
        if (mConnectedCallback != null) {
            mConnectedCallback.onResult(connected);
            mConnectedCallback = null;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences("map_shared_prefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so isConnected sees the new value as soon as this returns.
        sharedPref.edit().putBoolean(GOOGLE_FIT_SOURCE_CONNECTED, connected).commit();
    }

    /**
     * Subscribes to step count recording when no subscription exists yet.
     *
     * @param account Account linked with google
     */
    private void ensureSubscribed(final GoogleSignInAccount account) {
        // Acts only when the listing reports no subscription; a failed listing also reports false
        // and so also leads to a subscribe attempt.
        subscribe(account, new ApiCallback<Boolean>() {
            @Override
            public void onResult(Boolean subscribed) {
                if (!subscribed) {
                    RecordingClient client = Fitness.getRecordingClient(mContext, account);
                    final DataType dataType = DataType.TYPE_STEP_COUNT_CUMULATIVE;
                    client.subscribe(dataType)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    boolean isSubscribed = task.isSuccessful();
                                    // A successful subscribe calls setConnected(true), which runs
                                    // ensureSubscribed again and lists subscriptions once more; a
                                    // failed one marks the source disconnected.
                                    setConnected(isSubscribed);
                                    if (mConnectedCallback != null) {
                                        mConnectedCallback.onResult(isSubscribed);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * @param account Account linked with google
     * @param callback Receives whether a step count subscription exists
     */
    private void subscribe(GoogleSignInAccount account, final ApiCallback<Boolean> callback) {
        Fitness.getRecordingClient(mContext, account)
                .listSubscriptions(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnCompleteListener(new OnCompleteListener<List<Subscription>>() {
                    @Override
                    public void onComplete(Task<List<Subscription>> task) {
                        // A failed listing is handled by the failure listener below, so this one
                        // only continues on success.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Moved to a worker thread because checkSubscriptionResult calls
                        // isAuthorised, which blocks.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                            checkSubscriptionResult(callback, task);
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onResult(false);
                    }
                });
    }

    private void checkSubscriptionResult(ApiCallback callback, Task task) {
        // An account that lost authorisation counts as not subscribed.
        if (!isAuthorised()) {
            callback.onResult(false);
            return;
        }
        List<Subscription> subscriptions = (List<Subscription>) task.getResult();
        callback.onResult(!subscriptions.isEmpty());
    }

    /**
     * Example: from 10:00 on day one to 12:00 on day three is two whole days, giving three ranges:
     * 10:00:00.001 to 10:00:00.001 the next day, then 10:00:00.002 to 10:00:00.002 on day three,
     * then 10:00:00.003 to the current time. Each start is one millisecond after the previous end,
     * so the ranges never overlap.
     */
    private static List<Pair<Date, Date>> splitDateRange(Date from, Date to) {
        long diff = to.getTime() - from.getTime();
        if (diff == 0L) {
            return null;
        }

        // Split into multiple pairs based on the number of days lapsed
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        // Whole days plus one, so a gap shorter than a day still gives one range ending now.
        long numberOfCycles = new Double(Math.floor((double) days / DAYS_RANGE) + 1).longValue();

        List<Pair<Date, Date>> ranges = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(from);
        calendar.add(Calendar.MILLISECOND, 1);
        Date start = calendar.getTime();
        Date end;
        // Each range spans one day; the last one ends at the current time
        for (int i = 0; i < numberOfCycles; i++) {
            calendar.add(Calendar.DATE, 1);
            // The last range ends at the current clock time, read again here rather than taken
            // from to.
            end = ((i + 1) == numberOfCycles) ? Calendar.getInstance().getTime() : calendar.getTime();
            calendar.setTime(end);

            ranges.add(new Pair<>(start, end));

            calendar.add(Calendar.MILLISECOND, 1);
            start = calendar.getTime();
        }
        return ranges;
    }

    /**
     * Identify and return required device info and stream name for steps data
     * stored on this device from the google fit
     *
     * @param account of the user
     * @return Pair containing device stored in first and stream name in second
     */
    private Pair<Device, String> findStepSource(GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }

        try {
            DataType dataType = DataType.TYPE_STEP_COUNT_CUMULATIVE;
            DataSourcesRequest.Builder builder = new DataSourcesRequest.Builder();
            builder.setDataTypes(dataType);
            builder.setDataSourceTypes(DataSource.TYPE_RAW);
            DataSourcesRequest request = builder.build();

            SensorsClient client = Fitness.getSensorsClient(mContext, account);
            Task<List<DataSource>> task = client.findDataSources(request);
            List<DataSource> dataSources = Tasks.await(task);

            // Only the first source whose device matches this phone is considered; if it lacks a
            // device or stream name the result is null without checking later sources.
            for (DataSource source : dataSources) {
                // Only a source recorded on this device is used
                Device sourceDevice = source.getDevice();
                boolean isLocalDevice;
                if (sourceDevice == null) {
                    isLocalDevice = false;
                } else {
                    String deviceId = sourceDevice.getUid();
                    // A source counts as local only when its device uid equals the local device
                    // uid.
                    isLocalDevice = deviceId != null && deviceId.equals(Device.getLocalDevice(mContext).getUid());
                }
                if (isLocalDevice) {
                    Device device = source.getDevice();
                    String streamName = source.getStreamName();
                    if (device != null && streamName != null) {
                        return new Pair<>(device, streamName);
                    } else {
                        return null;
                    }
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // Lookup failed, no source is returned
        }
        return null;
    }

    /**
     * The same scopes are requested in FitnessSourceModule's permission flow and checked in
     * isAuthorised, so both use this one definition.
     */
    public static FitnessOptions getFitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA)
                .build();
    }

}
