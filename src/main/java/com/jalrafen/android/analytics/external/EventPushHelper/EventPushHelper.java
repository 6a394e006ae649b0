/*
 * Queues analytics events on disk and uploads them in size-triggered batches through a lazily
 * created singleton. initialize wires a Retrofit event service, a Gson type adapter, a background
 * looper, SQL persistence and a size batching strategy into a BatchManager. addToBatch logs each
 * event and hands it to that manager. When a batch fills, the network callback turns its events
 * into result sets, posts them, and reports the outcome through the batch callback. Until
 * initialize succeeds, events passed to addToBatch are logged as an error and dropped.
 */
package com.jalrafen.android.analytics.external.EventPushHelper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.facebook.FacebookSdk;
import com.flipkart.batching.BatchManager;
import com.flipkart.batching.core.Batch;
import com.flipkart.batching.core.BatchImpl;
import com.flipkart.batching.core.batch.SizeBatch;
import com.flipkart.batching.gson.GsonSerializationStrategy;
import com.flipkart.batching.listener.NetworkPersistedBatchReadyListener;
import com.flipkart.batching.persistence.SQLPersistenceStrategy;
import com.flipkart.batching.strategy.SizeBatchingStrategy;
import com.google.gson.TypeAdapter;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.builders.impl.MAEventBuilder;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.network.MynacoOKHttpClient;
import com.jalrafen.mynaco.network.api.MynacoApi;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.BatchPushResultConsumer;
import unnamed.ContextFlagConsumer;

public class EventPushHelper {
    public static final int NONE = 0;
    private BatchManager<MynacoEventData, SizeBatch<MynacoEventData>> batchManager;
    private static volatile EventPushHelper instance;
    /**
     * Read once when the class is initialised, so a later change to the configured URL does not
     * reach the Retrofit client built in initialize.
     */
    private static final String BASE_URL  = Configurator.getInstance().getMadlyticsUrl();
    private static final int MAX_QUEUE_SIZE = 1000;

    /**
     * The unlocked null check avoids locking after creation, and the second check inside the lock
     * stops two racing threads from both building an instance.
     */
    public static EventPushHelper getInstance() {
        if (instance == null) {
            synchronized (EventPushHelper.class) {
                if (instance == null) {
                    instance = new EventPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before addToBatch; if any step in the try block throws, batchManager is never
     * assigned and later events are dropped.
     */
    public final void initialize(final Context context) {
        // With the EventPushHelperConfig defaults these are 2, 3 and 10, so a batch is ready after
        // two events.
        final EventPushHelperConfig eventPushHelperConfig = Configurator.getInstance().eventPushHelperConfig;
        final int batchSize = eventPushHelperConfig.batchSizeOfEvents;
        final int maxRetry = eventPushHelperConfig.maxRetryOfEvents;
        final int trimEvents = eventPushHelperConfig.trimSizeOfEvents;


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(BASE_URL);
        retrofitBuilder.client(MynacoOKHttpClient.createBuilder(context).build());
        RxJava2CallAdapterFactory create = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(create);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        // The service returns Observables through the RxJava2 adapter, uses Gson for bodies and
        // sends over the OkHttp client built from the context.
        final MynacoApi.Event eventService = retrofit.create(MynacoApi.Event.class);

        MynacoEventAdapter mynacoEventAdapter = new MynacoEventAdapter();
        TypeAdapter<MynacoEventData> typeAdapter = mynacoEventAdapter.nullSafe();
        GsonSerializationStrategy serializationStrategy = new GsonSerializationStrategy<>(typeAdapter);

        // The same handler goes to both the batch manager and the network listener, so they share
        // this one background looper.
        HandlerThread handlerThread = new HandlerThread("eventPusher");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        SQLPersistenceStrategy sqlPersistenceStrategy = new SQLPersistenceStrategy<>(serializationStrategy, context);
        SizeBatchingStrategy sizeBatchingStrategy = new SizeBatchingStrategy<>(batchSize, sqlPersistenceStrategy);

        try {
            StringBuilder pathBuilder = new StringBuilder();
            // Waits until the SDK has resolved its cache directory; throws while the SDK is not
            // initialised.
            File cacheDir = FacebookSdk.getCacheDir();
            // Gives the cache directory followed by /Events/, for example cacheDir/Events/, which
            // is passed to the listener as its base path.
            final String basePath = pathBuilder.append(cacheDir).append("/Events/").toString();

            NetworkPersistedBatchReadyListener.NetworkBatchListener networkBatchListener = new NetworkPersistedBatchReadyListener.NetworkBatchListener() {
                @Override
                public final void performNetworkRequest(Batch batch, ValueCallback networkBatchCompleteListener) {
                    // The batching strategy is size based, so each batch here is a SizeBatch whose
                    // data collection holds MynacoEventData items.
                    BatchImpl sizeBatch = (SizeBatch) batch;
                    try {
                        Collection batchedEvents = sizeBatch.dataCollection.dataCollection;
                        // A missing or empty collection is not sent; the callback gets a failed
                        // response with code 500 instead.
                        if (batchedEvents == null || batchedEvents.size() == 0) {
                            L.e("batchedEvents are null or empty", new MyntraException("batchedEvents are null or empty"));
                            networkBatchCompleteListener.onReceiveValue(new NetworkPersistedBatchReadyListener.NetworkRequestResponse(500, false));
                            return;
                        }

                        ArrayList<MAEventResultSet> playlistEvents = new ArrayList<>();
                        // Each stored event is rebuilt through MAEventBuilder with its own type,
                        // giving one result set per event in the same order.
                        for (Object batchedEvent : batchedEvents) {
                            MynacoEventData eventData = (MynacoEventData) batchedEvent;
                            MynacoEvent event = eventData.mynacoEvent;
                            MAEventBuilder maEventBuilder = MAEventBuilder.create();
                            maEventBuilder.setEvent(event);
                            maEventBuilder.setEventType(event.type);
                            playlistEvents.add((MAEventResultSet) maEventBuilder.build(context));
                        }
                        Observable observable = eventService.trackEvents(playlistEvents);

                        // The request runs on the io scheduler; the first consumer handles the
                        // response and the second an error, and both get the completion callback
                        // so the batch outcome is reported.
                        observable.subscribeOn(Schedulers.io()).subscribe(new BatchPushResultConsumer(context, networkBatchCompleteListener, 0), new BatchPushResultConsumer(context, networkBatchCompleteListener, 1));
                    } catch (Exception e) {
                        // Any failure while building or sending, such as a bad cast, reports the
                        // same failed 500 response so the batch callback is still answered.
                        L.e("Failed to push events", e);
                        networkBatchCompleteListener.onReceiveValue(new NetworkPersistedBatchReadyListener.NetworkRequestResponse(500, false));
                    }
                }
            };
            ContextFlagConsumer connectivityChecker = new ContextFlagConsumer(context);
            // Combines the base path, serializer, shared handler, network callback, retry limit,
            // trim size and checker into the listener the manager calls when a batch is ready.
            NetworkPersistedBatchReadyListener listener = new NetworkPersistedBatchReadyListener<>(context, basePath, serializationStrategy, handler, networkBatchListener, maxRetry, trimEvents, connectivityChecker);
            BatchManager.Builder builder = new BatchManager.Builder<>();
            builder.setBatchingStrategy(sizeBatchingStrategy);
            builder.setSerializationStrategy(serializationStrategy);
            builder.setHandler(handler);
            builder.setOnBatchReadyListener(listener);
            batchManager = new BatchManager<>(builder, context);
        } catch (Exception e) {
            L.e("Failed to initialise EventPushHelper", e);
        }
    }

    /**
     * Logs the event through AnalyticsHelper first, then wraps it as MynacoEventData in a
     * one-element collection; any failure is only logged and the event is not queued again here.
     */
    public final void addToBatch(MynacoEvent mynacoEvent) {
        if (batchManager != null) {
            try {

                AnalyticsHelper.logEvent(mynacoEvent);
                batchManager.addToBatch(Collections.singleton(new MynacoEventData(mynacoEvent)));
            } catch (Exception e) {
                L.e("addToBatch failed",e);
            }
        } else {
            // Reached when initialize was not called or failed, and the event is dropped.
            L.e("BatchManager instance is null", new MyntraException("BatchManager instance is null"));
        }

    }
}
