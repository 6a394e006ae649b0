package com.jalrafen.mynaco.config;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.util.HashMap;

/**
 * Caches one Google Analytics Tracker per TrackerName for the life of the process.
 */
public class GATracker {
    /** Enum used to identify the tracker that needs to be used for tracking.
     * <p>
        AppTracker: Tracker used only in this app.
        GlobalTracker: Tracker used by all the apps. Ex: used in Library projects.
        Ecommerce: Tracker used for Ecommerce tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /** A map of all initialized trackers */
    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Fetches the initialized tracker.
     * @param context The context calling this.
     * @param trackerName The initialized tracker identifier.
     * @param mGoogleAnalytics instance of the google analytics object.
     * @return Initialized tracker.
     */
    public static synchronized Tracker getTracker(Context context, TrackerName trackerName, GoogleAnalytics mGoogleAnalytics) {
        // The map value has only the base type. Any other configurator registered under
        // "GA" fails the instanceof check that follows.
        AToolConfigurator gaToolConfigurator = MynACo.getInstance().getToolConfiguratorMap().get("GA");
        // If no GA configurator is present, nothing is created, and the result is whatever was
        // cached earlier, or null.
        if (gaToolConfigurator instanceof GAToolConfigurator) {
            GAToolConfigurator gaToolConfigurator1 = (GAToolConfigurator) gaToolConfigurator;
            // The method is synchronized, so this check-then-put on the plain HashMap is never run
            // by two threads at once. The first caller's context and GoogleAnalytics decide the
            // tracker that is kept.
            if (!mTrackers.containsKey(trackerName)) {
                Tracker mTracker;
                if (trackerName == TrackerName.APP_TRACKER) {
                    mTracker = mGoogleAnalytics.newTracker(gaToolConfigurator1.getAppTrackerResId());
                } else {
                    // GLOBAL_TRACKER and ECOMMERCE_TRACKER are both built from the stored property
                    // id, but each name gets its own Tracker instance.
                    mTracker = mGoogleAnalytics.newTracker(MetaDataHelper.getInstance().getGaPropertyId(context));
                }
                mTrackers.put(trackerName, mTracker);
            }
        }
        return mTrackers.get(trackerName);
    }

}
