package com.jalrafen.android.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.IndexableBuilder;
import com.google.firebase.appindexing.internal.Thing;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.model.appindexing.AppIndexingNetworkResponse;
import com.jalrafen.retail.sdk.model.appindexing.IndexableDataItem;
import com.jalrafen.retail.sdk.service.AppIndexingService;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.functions.Func1;
import rx.internal.operators.OperatorMap;
import rx.schedulers.Schedulers;

public class AppIndexingUpdateService extends JobIntentService {
    private static final int UNIQUE_JOB_ID = 236;
    private static final String TAG = "appindexing";

    private static final int BATCH_UPDATE_SIZE = 250;

    /**
     * Uses a fixed job id so repeated requests share one JobIntentService queue.
     */
    public static void scheduleUpdate(Context context) {
        Intent intent = new Intent();
        enqueueWork(context, AppIndexingUpdateService.class, UNIQUE_JOB_ID, intent);
    }

    /**
     * Fetches indexables on a background scheduler and uploads them; does nothing unless
     * enableAppIndexing is set.
     */
    @Override
    public final void a() {
        if (Configurator.getInstance().enableAppIndexing) {
            Single<AppIndexingNetworkResponse> responseSingle = new AppIndexingService().appIndexingContentAPI.getIndexables()
                    .b(Schedulers.b()).a(Schedulers.a());
            Func1<AppIndexingNetworkResponse, ArrayList<Indexable>> toIndexablesFunc = AppIndexingUpdateService::toIndexables;
            responseSingle.a(new OperatorMap<AppIndexingNetworkResponse, ArrayList<Indexable>>(toIndexablesFunc))
                    .a(indexables -> uploadIndexables(indexables), AppIndexingUpdateService::logError);
        }
    }

    /**
     * Items lacking a url or name are skipped; a null response payload yields an empty list.
     */
    private static ArrayList<Indexable> toIndexables(AppIndexingNetworkResponse response) {
        ArrayList<Indexable> indexables = new ArrayList<>();
        if (response.data != null && response.data.indexables != null) {
            for (IndexableDataItem item : response.data.indexables) {
                if (item.url != null && item.name != null) {
                    IndexableBuilder builder = new Indexable.Builder();
                    String url = item.url;
                    Preconditions.checkNotNull(url);
                    builder.d = url;
                    Indexable.Builder indexableBuilder = ((Indexable.Builder) builder).a(item.name);
                    if (item.keywords != null) {
                        indexableBuilder.a(item.keywords.toArray(new String[item.keywords.size()]));
                    }
                    // Score must be non-negative or checkArgument throws, failing the whole
                    // conversion.
                    if (item.score != null) {
                        Indexable.Metadata.Builder metadataBuilder = new Indexable.Metadata.Builder();
                        int score = item.score;
                        boolean metadataUnset = true;
                        Preconditions.checkArgument(score >= 0,
                                new StringBuilder(53).append("Negative score values are invalid. Value: ")
                                .append(score).toString());
                        metadataBuilder.a = score;
                        // Metadata may be set only once per builder; a second set trips
                        // checkState.
                        if (indexableBuilder.c != null) {
                            metadataUnset = false;
                        }
                        Preconditions.checkState(metadataUnset, "setMetadata may only be called once");
                        Preconditions.checkNotNull(metadataBuilder);
                        indexableBuilder.c = metadataBuilder.a();
                    }
                    // Items without a score get default empty metadata.
                    indexables.add(new Thing(new Bundle(indexableBuilder.a),
                            indexableBuilder.c == null ? new Indexable.Metadata.Builder().a() : indexableBuilder.c,
                            indexableBuilder.d, indexableBuilder.b));
                }
            }
        }
        return indexables;
    }

    private static void uploadIndexables(ArrayList<Indexable> indexables) {
        // An empty result leaves the existing index untouched instead of wiping it.
        if (!indexables.isEmpty()) {

            // Existing entries are cleared first so the index matches the latest server list.
            FirebaseAppIndex.getInstance().removeAll();

            //batch updates of the indexables
            for (int i = 0; i < indexables.size(); i += BATCH_UPDATE_SIZE) {
                List<Indexable> indexablesBatch = indexables.subList(i, (i + BATCH_UPDATE_SIZE > indexables.size()) ? indexables.size() : i + BATCH_UPDATE_SIZE);
                FirebaseAppIndex.getInstance().update(indexablesBatch.toArray(new Indexable[indexablesBatch.size()]));
            }
        }
    }

    /**
     * The error message is built but not logged anywhere.
     */
    private static void logError(Throwable e) {
        new StringBuilder("AppIndexing Error: ").append(e.getMessage());
    }
}
