/*
 * Holds the app-wide analytics settings and passes events on toward the dispatcher. getInstance
 * returns one lazily created instance. initialize or initializeIfNeeded stores the tool
 * configuration map and the list of enabled tool keys, sets up the dispatcher and the stats
 * preferences, and resets the config-fetch flag. dispatchEvent sends one event at once through
 * MynACoDispatcher.Dispatcher, sendEvents hands a batch straight to MASender, and queueEvent parks
 * an event in MynacoEventQueue until the dispatcher drains it. The dispatcher reads getTools to
 * choose senders, so until initialization replaces the empty default list no tool matches.
 */
package com.jalrafen.mynaco;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.mynaco.config.AToolConfigurator;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.provider.MynacoDataProvider;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.senders.MASender;
import com.jalrafen.mynaco.utils.MynACoUtility;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MynACo {

    private static final String TAG = "MynACo";
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile MynACo mMynACo;
    /**
     * Static, so every caller shares it; it is created on the first initialize or
     * initializeIfNeeded call, and getStatsSharedPreferences returns null before then.
     */
    private static SharedPreferences mStatsSharedPreferences;
    /**
     * Null until initialize, initializeIfNeeded or queueEvent sets it; initializeIfNeeded treats a
     * non-null value as "already initialized".
     */
    private MynACoDispatcher mMynACoDispatcher;
    private Map<String, String> customHeaders;
    private Map<String, AToolConfigurator> mToolConfiguratorMap;
    /**
     * Tool keys such as "GA", "MA", "FB" and "FBA" that the dispatcher tests with contains; the
     * default is empty, so no sender is chosen before initialization.
     */
    private List<String> mTools = new ArrayList<>();

    public static MynACo getInstance() {
        // The outer check skips the lock on every later call; the inner check stops two threads
        // that both saw null from each creating an instance.
        if (mMynACo == null) {
            synchronized (MynACo.class) { // to ensure one instance across the application
                if (mMynACo == null) {
                    mMynACo = new MynACo();
                }
            }
        }
        return mMynACo;
    }

    /**
     * Dispatches the event
     *
     * @param context     context
     * @param myntraEvent MynacoEvent
     */
    public static void dispatchEvent(Context context, MynACo mynACo, MynacoEvent myntraEvent, ServiceCallback serviceCallback) throws MynacoException {

        // A null event is rejected with MynacoException; a null mynACo is allowed because the
        // Dispatcher constructor falls back to getInstance.
        if (myntraEvent != null) {
            MynACoDispatcher.Dispatcher dispatcher = new MynACoDispatcher.Dispatcher(mynACo, myntraEvent);
            MynACoDispatcher.Dispatcher.dispatchWithCallback(dispatcher, context, serviceCallback);
        } else {
            throw new MynacoException("EventData is null");
        }
    }

    /**
     * Sends a list of events through the MA sender
     *
     * @param context context
     * @param events  List of MynacoEvent
     */
    public static void sendEvents(Context context, MynACo mynACo, ServiceCallback serviceCallback, List events) throws MynacoException {

        // isNotEmpty is false for both a null list and an empty list, so either one throws.
        if (CollectionUtils.isNotEmpty(events)) {

            new MynACoDispatcher.Dispatcher(mynACo);
            // The batch goes only to MASender; unlike single-event dispatch, the tool list is not
            // checked here.
            final MASender masender = MASender.getInstance(context);
            masender.sendEvents(context, serviceCallback, events);

        } else {
            throw new MynacoException("EventData is null");
        }
    }

    /**
     * Initializes the MynACo.
     *
     * @param context - context
     * @param config  - tool specific configuration
     */
    public final void initialize(@NonNull final Context context, final HashMap config, final ArrayList tools) {
        context.getApplicationContext();
        // Replaces the whole configuration map rather than merging into the previous one.
        this.mToolConfiguratorMap = config;
        //Update list of tools allowed in the SDK
        this.mTools = tools;

        // The first getInstance call also starts the worker thread, whose looper setup installs
        // the handler and starts the config load.
        mMynACoDispatcher = MynACoDispatcher.getInstance(context);

        //initialization of the stats shared preferences
        if (mStatsSharedPreferences == null)
            mStatsSharedPreferences = context.getSharedPreferences("com.mynaco.stats", Context.MODE_PRIVATE);

        // Resets the config-fetch flag and the job tag while holding the dispatcher's lock;
        // initFbEventMaps runs only on this path and not in initializeIfNeeded.
        synchronized (mMynACoDispatcher) {
            MynACoUtility.setConfigFetchCompleted(context, false);
            MynACoDispatcher.updateJobTag(context);

            //initialize the event values
            MynacoDataProvider.getInstance().initFbEventMaps();
        }

    }

    public final void initializeIfNeeded(Context context, Map<String, AToolConfigurator> configMap, List<String> tools) {
        // A non-null dispatcher counts as already initialized, so the config and tools passed in
        // are then ignored.
        if (mMynACoDispatcher != null) {
            return;
        }

        this.mToolConfiguratorMap = configMap;
        this.mTools = tools;

        context.getApplicationContext();
        // Builds the dispatcher directly instead of through getInstance, so this path starts no
        // worker thread and triggers no config load.
        mMynACoDispatcher = new MynACoDispatcher();
        if (mStatsSharedPreferences == null)
            mStatsSharedPreferences = context.getSharedPreferences("com.mynaco.stats", Context.MODE_PRIVATE);

        synchronized (mMynACoDispatcher) {
            MynACoUtility.setConfigFetchCompleted(context, false);
            MynACoDispatcher.updateJobTag(context);
        }
    }

    public final void queueEvent(MyntraApplication application, MynacoEvent myntraEvent) {

        // Null events are dropped without an error, unlike dispatchEvent, which throws.
        if (myntraEvent == null) {
            return;
        }

        // Makes sure the dispatcher and its worker exist, so the queued event can be drained once
        // the config update arrives.
        if (mMynACoDispatcher == null) {
            mMynACoDispatcher = MynACoDispatcher.getInstance(application);
        }


        MynacoEventQueue eventQueue = MynacoEventQueue.getInstance();
        eventQueue.add(myntraEvent, application);
    }

    public static SharedPreferences getStatsSharedPreferences() {
        return mStatsSharedPreferences;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up in
     * getCustomHeaders.
     */
    public final void setCustomHeaders(HashMap map) {
        this.customHeaders = map;
    }

    public final Map<String, String> getCustomHeaders() {
        return this.customHeaders;
    }

    public final Map<String, AToolConfigurator> getToolConfiguratorMap() {
        return mToolConfiguratorMap;
    }

    public final List<String> getTools() {
        return mTools;
    }
}
