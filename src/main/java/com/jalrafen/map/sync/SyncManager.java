/*
 * Uploads stored Steps rows to a GraphQL-style endpoint and deletes them once the server accepts
 * them. syncSteps runs performSync on the io scheduler and delivers its Boolean on the main
 * thread. Each round of performSync reads every pending row and posts it through Retrofit. It
 * blocks on a latch until the response callback reports the id range, then deletes that range.
 * Rounds repeat until the table is empty or a round fails. A successful upload also saves the last
 * row's end time as the last synced-up time.
 */
package com.jalrafen.map.sync;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.map.FitnessManager;
import com.jalrafen.map.database.dao.StepsDao;
import com.jalrafen.map.database.tables.Steps;
import com.jalrafen.map.utils.Pair;
import com.jalrafen.retail.sdk.ApiCallback;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Syncing Steps Api.
 */
public class SyncManager {

    private static final String TAG = "SyncManager";

    /**
     * The mutation text sent as the request's query; its single variable is filled in by
     * buildSyncRequest.
     */
    private static final String SYNCUP_DOC = "mutation syncUpSteps($syncStepsRequest: SyncStepsRequest!) {\n" +
            "    syncUpSteps(syncStepsRequest: $syncStepsRequest) {\n" +
            "        status\n" +
            "        message\n" +
            "        code\n" +
            "        requestId\n" +
            "        transactionId\n" +
            "    }\n" +
            "}";

    /**
     * Sent as sourceIdentifier; GoogleStepsAdapter stamps the same value on each Steps row.
     */
    private static final int SOURCE_ID = 1;

    /**
     * Sent as the tenantId header on every request.
     */
    private static final String FITNESS_TENANT_ID = "3";

    /**
     * Preference key holding the epoch milliseconds of the last uploaded row's toTime.
     */
    private static final String LAST_SYNCED_UP_TIME = "last_synced_up_time";

    private static final String MODE = "Incremental";

    interface SyncUp {

        /**
         * This relative path is resolved against the base URL, which the constructor ends with a
         * slash.
         */
        @POST(value = "v1/map/query")
        Call<JsonObject> postSyncQuery(@HeaderMap Map<String, String> createTokenRequest,
                                       @Body SyncRequest resumeBody);
    }

    private final StepsDao mStepsDao;
    private final SyncUp mSyncUpApi;

    /**
     * Only performSync creates an instance, once per sync run.
     */
    private SyncManager() {
        mStepsDao = FitnessManager.getFitnessDatabase().getStepsDao();
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(FitnessManager.getBaseUrl() + "/")
                .client(FitnessManager.getOkHttp());
        retrofitBuilder.addConverterFactory(FitnessManager.getFactory());
        mSyncUpApi = retrofitBuilder.build().create(SyncUp.class);
    }

    public static void syncSteps(final ApiCallback<Boolean> callback) {
        // Any exception thrown by performSync goes to reportSyncFailure, so the callback always
        // receives a value.
        Single.fromCallable(() -> performSync())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult,
                        e -> reportSyncFailure(callback, e));
    }

    /**
     * This blocks on a latch each round, so it must run off the main thread; syncSteps runs it on
     * the io scheduler.
     */
    private static Boolean performSync() throws Exception {

        // iterate till all the rows are synced up in database
        // after every successful sync delete the synced up rows from db to prevent duplication
        boolean isAllStepsSynced = false;
        SyncManager syncManager = new SyncManager();

        while (true) {

            boolean dataSynced = false;
            // Each round reads whatever rows remain after the previous round's delete.
            List<Steps> steps = syncManager.mStepsDao.getSteps();
            // If the table is empty from the start, the loop exits at once and the result is
            // false.
            if (steps.size() == 0) {
                break;
            }

            // Filled with the synced id range only when the upload succeeds; on failure it keeps
            // the values it was constructed with.
            Pair<Integer, Integer> pair = new Pair<>();

            // Each path calls onResult exactly once, and that call releases this count of one.
            final CountDownLatch latch = new CountDownLatch(1);

            final ApiCallback<Pair<Integer, Integer>> callback = new ApiCallback<Pair<Integer, Integer>>() {
                @Override
                public void onResult(final Pair<Integer, Integer> result) {

                    if (result != null) {
                        pair.first = result.first;
                        pair.second = result.second;
                    }

                    latch.countDown();
                }
            };

            final User user = UserProfileManager.getInstance().getUser();

            // With no signed-in user, the round fails at once without an upload, which ends the
            // loop.
            if (user == null || user.uidx == null) {
                callback.onResult(null);
            } else {
                // The ids are read here because buildSyncRequest clears every row's id before the
                // request is sent.
                final Steps lastDataPoint = steps.get(steps.size() - 1);
                final Pair<Integer, Integer> pair1 = new Pair<>(steps.get(0).id, lastDataPoint.id);

                // toTime is stored in seconds, so "120" becomes 120000 ms.
                long timeInMillis = TimeUnit.SECONDS.toMillis(Long.parseLong(lastDataPoint.toTime));
                syncManager.mSyncUpApi.postSyncQuery(getRequestHeaders(), buildSyncRequest(steps)).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                        // An error body, or a body whose text contains "errors", counts as a
                        // failure.
                        if (response.errorBody() != null || response.body().toString().contains("errors")) {
                            callback.onResult(null);
                        } else {
                            // Only a successful upload advances the last synced-up time.
                            setLastSyncedUpTime(timeInMillis);
                            callback.onResult(pair1);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onResult(null);
                    }
                });
            }

            // Waits with no timeout until one of the callbacks above fires.
            latch.await();


            if (pair.first != null && pair.second != null) {
                dataSynced = true;
            }

            // Once any round succeeds, the result stays true even if a later round fails.
            isAllStepsSynced = dataSynced || isAllStepsSynced;

            // exit when this round could not be synced
            if (!dataSynced) {
                break;
            } else {
                // delete the synced up data after synced successfully
                int first = pair.first;
                int second = pair.second;
                // Removes the uploaded id range so the next getSteps call does not send those rows
                // again.
                syncManager.mStepsDao.deleteSyncedData(first, second);
            }
        }
        return isAllStepsSynced;
    }

    private static void reportSyncFailure(final ApiCallback<Boolean> callback,
                                          final Throwable e) {
        // The error itself is dropped; the caller only learns that the sync failed.
        callback.onResult(false);
    }

    private static SyncRequest buildSyncRequest(final List<Steps> steps) {
        final SyncRequest.Variables variables;
        for (final Steps stepsObject: steps) {
            // Ids are cleared in place on the rows taken from the DAO, which is why performSync
            // reads them first.
            stepsObject.id = null;
        }
        final SyncRequest request = new SyncRequest();
        request.query = SYNCUP_DOC;
        variables = new SyncRequest.Variables();
        SyncRequest.SyncStepsRequest syncStepsRequest = new SyncRequest.SyncStepsRequest();
        syncStepsRequest.steps = steps;
        syncStepsRequest.updateMode = MODE;
        syncStepsRequest.sourceIdentifier = SOURCE_ID;
        syncStepsRequest.userReferenceId = FitnessManager.getInstallationId();
        variables.syncStepsRequest = syncStepsRequest;
        request.variables = variables;
        return request;
    }

    private static Map<String, String> getRequestHeaders() {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("tenantId", FITNESS_TENANT_ID);
        // A fresh pair of UUIDs is generated for each request.
        queryParams.put("requestId", UUID.randomUUID().toString());
        queryParams.put("transactionId", UUID.randomUUID().toString());
        return queryParams;
    }

    public static long getLastSyncedUpTime() {
        long lastSyncTime = FitnessManager.getPrefs().getLong(LAST_SYNCED_UP_TIME, 0);
        // 0 means the time was never set. The first read stores the current time, so later reads
        // return that same instant until a sync succeeds.
        if(lastSyncTime == 0) {
            Calendar calendar = Calendar.getInstance();
            lastSyncTime = calendar.getTimeInMillis();
            setLastSyncedUpTime(lastSyncTime);
        }
        return lastSyncTime;
    }

    public static void setLastSyncedUpTime(long time) {
        FitnessManager.getPrefs()
                .edit()
                .putLong(LAST_SYNCED_UP_TIME, time)
                .commit();
    }

    /**
     * Gson shapes the body as {"query": ..., "variables": {"syncStepsRequest": {...}}}.
     */
    public static class SyncRequest {

        @SerializedName("query")
        public String query;

        @SerializedName("variables")
        public Variables variables;

        public static class Variables {

            @SerializedName("syncStepsRequest")
            public SyncStepsRequest syncStepsRequest;
        }

        public static class SyncStepsRequest {
            @SerializedName("sourceIdentifier")
            public int sourceIdentifier;
            @SerializedName("userReferenceId")
            public String userReferenceId;
            @SerializedName("updateMode")
            public String updateMode;
            @SerializedName("steps")
            public List<Steps> steps;
        }

    }
}
