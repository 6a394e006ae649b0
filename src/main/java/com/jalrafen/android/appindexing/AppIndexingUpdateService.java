/*
 * Background job that refreshes the on-device Firebase App Index from server content.
 * scheduleUpdate enqueues the job, and onHandleWork runs only when app indexing is enabled in
 * configuration. It fetches the content, turns each complete item into an Indexable, and blocks
 * until that list is ready. A non-empty list replaces the whole index: everything is removed, then
 * the new items are pushed in batches. Runtime failures during fetch, conversion or upload are
 * logged rather than rethrown.
 */
package com.jalrafen.android.appindexing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.model.appindexing.AppIndexingNetworkResponse;
import com.jalrafen.retail.sdk.model.appindexing.IndexableDataItem;
import com.jalrafen.retail.sdk.service.AppIndexingService;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppIndexingUpdateService extends JobIntentService {
    /**
     * Fixed job ID, so repeated scheduleUpdate calls enqueue work onto the same job rather than
     * separate ones.
     */
    private static final int UNIQUE_JOB_ID = 236;
    private static final String TAG = "appindexing";

    /**
     * Maximum number of indexables per update call; 600 items upload as batches of 250, 250 and
     * 100.
     */
    private static final int BATCH_UPDATE_SIZE = 250;

    public static void scheduleUpdate(Context context) {
        Intent intent = new Intent();
        enqueueWork(context, AppIndexingUpdateService.class, UNIQUE_JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (Configurator.getInstance().enableAppIndexing) {
            Single<AppIndexingNetworkResponse> responseSingle = new AppIndexingService().appIndexingContentAPI.getAppIndexingContent()
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
            Func1<AppIndexingNetworkResponse, ArrayList<Indexable>> toIndexablesFunc = AppIndexingUpdateService::toIndexables;
            try {
                // Blocking is acceptable because onHandleWork already runs on a background thread;
                // a failed fetch or conversion surfaces here as a RuntimeException.
                uploadIndexables(responseSingle.map(toIndexablesFunc).toObservable().toBlocking().single());
            } catch (RuntimeException e) {
                logError(e);
            }
        }
    }

    private static ArrayList<Indexable> toIndexables(AppIndexingNetworkResponse response) {
        ArrayList<Indexable> indexables = new ArrayList<>();
        if (response.data != null && response.data.indexables != null) {
            for (IndexableDataItem item : response.data.indexables) {
                // Items lacking a URL or a name are skipped without any log.
                if (item.url != null && item.name != null) {
                    Indexable.Builder indexableBuilder = new Indexable.Builder().setUrl(item.url).setName(item.name);
                    if (item.keywords != null) {
                        indexableBuilder.setKeywords(item.keywords.toArray(new String[item.keywords.size()]));
                    }
                    // Score must be non-negative or setScore throws, failing the whole
                    // conversion.
                    if (item.score != null) {
                        indexableBuilder.setMetadata(new Indexable.Metadata.Builder().setScore(item.score));
                    }
                    indexables.add(indexableBuilder.build());
                }
            }
        }
        return indexables;
    }

    private static void uploadIndexables(ArrayList<Indexable> indexables) {
        if (!indexables.isEmpty()) {

            // Clearing first makes the upload a full replacement; an empty list skips this, so the
            // existing index survives an empty response.
            FirebaseAppIndex.getInstance().removeAll();

            //batch updates of the indexables
            for (int i = 0; i < indexables.size(); i += BATCH_UPDATE_SIZE) {
                // The end index is clamped to the list size; with 600 items the last batch is
                // subList(500, 600).
                List<Indexable> indexablesBatch = indexables.subList(i, (i + BATCH_UPDATE_SIZE > indexables.size()) ? indexables.size() : i + BATCH_UPDATE_SIZE);
                FirebaseAppIndex.getInstance().update(indexablesBatch.toArray(new Indexable[indexablesBatch.size()]));
            }
        }
    }

    /**
     * Logs the error message.
     */
    private static void logError(Throwable e) {
        Log.e(TAG, new StringBuilder("AppIndexing Error: ").append(e.getMessage()).toString(), e);
    }
}
