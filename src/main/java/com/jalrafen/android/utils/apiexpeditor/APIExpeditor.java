/*
 * Starts chosen API calls early, keyed by a string, and holds their results until React Native
 * code asks for them or is told of them. sendRequest records the request in inProgressRequests and
 * enqueues it on the application's OkHttp client, and storeResponse moves the outcome into
 * responseMap. Each stored result is posted on the RxBus as a GenericEvent named by its key, but
 * only once the JS bridge is up. Results stored earlier are flagged false in isNotifiedMap and
 * posted by onJSBridgeLoaded when the react_context_initialized local broadcast arrives.
 */
package com.jalrafen.android.utils.apiexpeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;


public class APIExpeditor {
    /**
     * Stored results by key; a failed call is stored too, as a response with status 0, so FINISHED
     * does not by itself mean success.
     */
    private final Map<String, APIExpeditedResponse> responseMap;
    /**
     * Requests sent but not yet answered; an entry here stops a second send for the same key.
     */
    private final Map<String, ExpeditedRequest> inProgressRequests;
    /**
     * Per stored key, whether its FINISHED event has been posted; false marks a result waiting for
     * the bridge.
     */
    private final Map<String, Boolean> isNotifiedMap;
    /**
     * Null until setCallback runs; storeResponse skips it while null.
     */
    private APIExpeditorCallback callback;
    /**
     * Starts from the application's current state so an already loaded bridge is not waited for;
     * atomic because it is read on OkHttp callback threads and set from the broadcast on the main
     * thread.
     */
    private final AtomicBoolean isJSBridgeLoaded;

    public APIExpeditor () {

        responseMap = new ConcurrentHashMap<>();
        inProgressRequests = new ConcurrentHashMap<>();
        isNotifiedMap = new ConcurrentHashMap<>();
        isJSBridgeLoaded = new AtomicBoolean(MyntraApplication.getInstance().isReactContextInitialized());
        // The receiver field is declared below, but instance initializers run before the
        // constructor body, so it is already set here.
        LocalBroadcastManager.getInstance(MyntraApplication.getInstance().getApplicationContext())
                .registerReceiver(receiver, new IntentFilter("react_context_initialized"));

    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null && intent.getAction().equals("react_context_initialized")) {
                onJSBridgeLoaded();
            }
        }
    };

    final void onJSBridgeLoaded() {
        // Set before the scan so any result stored from now on is posted by storeResponse directly
        // instead of being flagged and left for this loop.
        isJSBridgeLoaded.set(true);
        LocalBroadcastManager.getInstance(MyntraApplication.getInstance().getApplicationContext())
                .unregisterReceiver(this.receiver);
        for (Map.Entry<String, APIExpeditedResponse> entry : responseMap.entrySet()) {
            String key =  entry.getKey();
            APIExpeditedResponse expeditedResponse = responseMap.get(key);
            // Only keys explicitly flagged false are posted, and the flag is set true before
            // posting so each waiting result is posted once.
            if (isNotifiedMap.get(key) != null && !isNotifiedMap.get(key)) {

                isNotifiedMap.put(key, true);
                RxBus bus = RxBus.getInstance();
                WritableNativeMap data = createEventData("FINISHED", expeditedResponse);
                GenericEvent event = new GenericEvent(key);
                event.data = data;
                bus.post(event);

            }
        }
    }

    public final void setCallback(APIExpeditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends only when the key is neither in progress nor already answered, so each key gets at
     * most one call chain per APIExpeditor; a request failing validation is dropped with nothing
     * recorded, and its key stays NA.
     */
    public final void sendRequest (ExpeditedRequest expeditedRequest) {
        if (expeditedRequest != null) {
            Request request = expeditedRequest.request; //Validation
            boolean isValid = request.url() != null && request.method() != null &&
                    expeditedRequest.key != null && expeditedRequest.key.length() > 0;
            if (isValid) {
                String key = expeditedRequest.key;
                if (this.inProgressRequests.get(key) == null) {
                    APIExpeditedResponse expeditedResponse = this.responseMap.get(key);
                    if (expeditedResponse == null) {
                        this.inProgressRequests.put(key, expeditedRequest); //Validation passed & in progress request is logged
                        // Zero means no metrics; onResponse records the time only when startTime
                        // is positive.
                        long startTime = expeditedRequest.collectMetrics ? System.currentTimeMillis() : 0;
                        try {
                            Call call = MyntraApplication.getInstance().getOkHttpClient().newCall(request);
                            if (!call.isExecuted())
                            FirebasePerfOkHttpClient.enqueue(call,
                                    new Callback () {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // A network failure is stored as a null response,
                                            // which becomes status 0 and clears the in-progress
                                            // entry.
                                            storeResponse(key, null);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if (startTime > 0 && expeditedRequest.collectMetrics) {
                                                AppPerformanceManager.getInstance().recordLaunchMetric("Native Network Time", System.currentTimeMillis() - startTime);
                                            }
                                            // A POST answered with 307 is sent again to the Location
                                            // target; the in-progress entry is kept until a result is
                                            // stored.
                                            if (response.code() == 307 && "POST".equalsIgnoreCase(expeditedRequest.request.method())) {
                                                String redirectURL = response.header("Location");
                                                HttpUrl target = TextUtils.isEmpty(redirectURL) ? null : response.request().url().resolve(redirectURL);
                                                if (target != null) {
                                                    // newBuilder keeps the method, headers and body of
                                                    // the request that got the 307, so the same POST
                                                    // body is sent to the new target.
                                                    Request redirected = response.request().newBuilder().url(target).build();
                                                    // Closed here because this response never reaches
                                                    // storeResponse, which would otherwise close it.
                                                    response.close();
                                                    /* retry this api at the redirect target */
                                                    FirebasePerfOkHttpClient.enqueue(MyntraApplication.getInstance().getOkHttpClient().newCall(redirected), this);
                                                    return;
                                                }
                                            }
                                            storeResponse(key, response);
                                        }
                                    });
                            else
                                storeResponse(key, null);
                        } catch (Exception e) {
                            // Any exception while creating or enqueueing the call is stored as a
                            // failed result so the key does not stay in progress forever.
                            storeResponse(key, null);
                            L.logException(e);
                        }
                    }

                }
            }
        }
    }
    /**
     * responseMap is checked before inProgressRequests because storeResponse adds the result
     * before removing the in-progress entry, so a key caught between those two steps still reads
     * FINISHED.
     */
    public final ExpeditedInfo getExpeditedInfo (String key) {
        APIExpeditedResponse expeditedResponse = responseMap.get(key);
        ExpeditedInfo expeditedInfo;
        if (expeditedResponse != null) {
            expeditedInfo = new ExpeditedInfo("FINISHED", expeditedResponse);
        } else {
            ExpeditedRequest expeditedRequest = inProgressRequests.get(key);
            if (expeditedRequest != null) {
                expeditedInfo = new ExpeditedInfo("INPROGRESS", null);
            } else {
                expeditedInfo = new ExpeditedInfo("NA", null);
            }
        }
        return expeditedInfo;
    }
    /**
     * Same three-way lookup as getExpeditedInfo, returned in the map form from createEventData;
     * INPROGRESS and NA carry an empty response map.
     */
    public final WritableNativeMap getResultMap (String key) {
        APIExpeditedResponse expeditedResponse = responseMap.get(key);
        WritableNativeMap map;
        if (expeditedResponse != null) {
            map = createEventData("FINISHED", expeditedResponse);
        } else {
            ExpeditedRequest expeditedRequest = inProgressRequests.get(key);
            if (expeditedRequest != null) {
                map = createEventData("INPROGRESS", null);
            } else {
                map = createEventData("NA", null);
            }
        }
        return map;
    }

    public final void storeResponse (String key, Response response) {
        APIExpeditedResponse expeditedResponse = new APIExpeditedResponse(response);
        // Put before the in-progress entry is removed so a concurrent lookup never finds the key
        // in neither map and reports NA.
        this.responseMap.put(key, expeditedResponse);
        this.inProgressRequests.remove(key);
        // Only a real response with a body is passed to the callback; a failure stored as null
        // reaches listeners through the event bus alone.
        if (response != null && response.body() != null){
            response.body().close();
            if (this.callback != null)
                this.callback.onExpeditedResult(key, "FINISHED", expeditedResponse);
        }
        // Before the bridge loads, the key is marked not notified, so onJSBridgeLoaded posts it
        // later.
        if (isJSBridgeLoaded.get()) {
            WritableNativeMap data = createEventData("FINISHED", expeditedResponse);
            RxBus bus = RxBus.getInstance();
            GenericEvent event = new GenericEvent(key);
            event.data = data;
            bus.post(event);
            isNotifiedMap.put(key, true);
        } else {
            isNotifiedMap.put(key, false);
        }
    }


    /**
     * Builds {status, response}; a null response gives an empty response map, and if conversion
     * throws the map carries the status only.
     */
    public static WritableNativeMap createEventData(String status, APIExpeditedResponse expedited) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putString("status", status);
        try {
            WritableNativeMap response = expedited != null ? expedited.toWritableMap() : new WritableNativeMap();
            writableNativeMap.putMap("response", response);
        } catch (Exception e) {
            L.logException(e);
        }

        return writableNativeMap;
    }

}
