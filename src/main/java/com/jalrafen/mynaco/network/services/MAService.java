/*
 * Sends batches of MA analytics events through a Retrofit interface backed by one shared OkHttp
 * client. getInstance builds the single service from the "MA" tool configurator and falls back to
 * a built-in base URL when the configurator cannot give one. sendTrackEvents blocks and returns
 * the raw HTTP response. sendEvents runs the request on the IO scheduler, reports through a
 * ServiceCallback, and logs Firebase markers for push-notification batches.
 */
package com.jalrafen.mynaco.network.services;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.config.AToolConfigurator;
import com.jalrafen.mynaco.config.MAToolConfigurator;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.network.MynacoOKHttpClient;
import com.jalrafen.mynaco.network.api.MynacoApi;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ServiceResponseConsumer;

public class MAService {
    /**
     * Fallback base URL, used only when the configurator's getApiEndPoint throws.
     */
    private static final String MA_ENDPOINT = "https://touch.shop.example/";
    private static volatile MAService instance;
    private final Context context;
    private MynacoApi.Event mynacoApi;

    /**
     * Shared by every MAService built in this process. It is created on the first construction
     * from that call's context and reused even when a later instance gets a different base URL.
     */
    private static volatile OkHttpClient client;


    public MAService(Context context,String url) {
        this.context = context;
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(url);
        if (client == null) {
            synchronized (OkHttpClient.class) {

                if (client == null) {
                    OkHttpClient.Builder builder = MynacoOKHttpClient.createBuilder(context);
                    client = builder.build();
                }
            }
        }
        retrofitBuilder.client(client);


        RxJava2CallAdapterFactory rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(rxJava2CallAdapterFactory);

        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
        retrofitBuilder.addConverterFactory(gsonConverterFactory);
        Retrofit retrofit = retrofitBuilder.build();
        mynacoApi = retrofit.create(MynacoApi.Event.class);

    }

    /**
     * The context and configurator are read only on the first successful call, and later calls
     * return the cached service unchanged. When construction throws, instance stays null, so the
     * next call tries again.
     */
    public static MAService getInstance(Context context) throws MynacoException {

        if (instance == null) {
            synchronized (MAService.class) {
                if (instance == null) {

                    AToolConfigurator mynacoConfigurator = MynACo.getInstance().getToolConfiguratorMap()
                            .get("MA");
                    // Also false when the map has no "MA" entry, since instanceof on null is
                    // false.
                    if (mynacoConfigurator instanceof MAToolConfigurator) {
                        MAToolConfigurator maToolConfigurator = (MAToolConfigurator) mynacoConfigurator;
                        String apiEndPoint;
                        try {
                            apiEndPoint = maToolConfigurator.getApiEndPoint();
                        } catch (MynacoException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            apiEndPoint = MA_ENDPOINT;
                        }

                        instance = new MAService(context,apiEndPoint);
                    } else {
                        throw new MynacoException("Invalid AToolConfigurator instance");
                    }

                }
            }
        }

        return instance;
    }

    /**
     * Sends one batch and waits for the answer. The client's interceptor sets the user agent, and
     * every batch is sent whatever isSearchScreenLoad says.
     */
    public final Response sendTrackEvents(List<MAEventResultSet> maEventResultSets, String userAgent, boolean isSearchScreenLoad) throws IOException {
        // Retrofit's execute() runs the request on the calling thread and blocks until it
        // completes, so this must not be called from the Android main thread. raw() gives the
        // underlying OkHttp response.
        return mynacoApi.trackEventsNow(maEventResultSets).execute().raw();
    }

    public final void sendEvents(List<MAEventResultSet> maEventResultSets, boolean isDevEvent, ServiceCallback<JsonObject> callback) {

        // Only the first event's type decides the flag, and an empty list is never treated as a
        // push batch.
        boolean isPushNotification = false;
        if (!maEventResultSets.isEmpty()) {
            isPushNotification = TextUtils.equals(maEventResultSets.get(0).type, "push-notification-received");
        }

        // Stays null unless the batch is a non-dev push notification, and every later logEvent
        // call is guarded by that same condition.
        FirebaseAnalytics firebaseAnalytics = null;
        try {
            if (isPushNotification && !isDevEvent) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent("ma_api_called", null);
            }
            Observable<JsonObject> trackResultSetsApi;

            trackResultSetsApi = mynacoApi.trackEvents(maEventResultSets);

            // Logged once the request Observable exists, before any network call, which only
            // starts at subscribe.
            if (isPushNotification && !isDevEvent) {
                firebaseAnalytics.logEvent("ma_api_success", null);
            }
            // The first consumer receives the parsed JsonObject and the second receives any error,
            // and both report to the same callback.
            trackResultSetsApi
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            new ServiceResponseConsumer(callback, 0),
                            new ServiceResponseConsumer(callback, 1)
                    );
            // With subscribeOn, subscribe returns at once, so this marker is logged before the
            // response arrives.
            if (isPushNotification && !isDevEvent) {
                firebaseAnalytics.logEvent("ma_event_completed", null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("E/ MAService" + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
