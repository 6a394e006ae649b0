/*
 * Assembles a configured MynACo analytics client. create takes the instance from
 * MynACo.getInstance and a context, falling back to the application when the context is null.
 * configureMA and configureGA each register a tool configurator under "MA" or "GA", but add that
 * tool to the active list only when Configurator enables it. build must come after the configure
 * calls. It passes the map and the list to initializeIfNeeded and then sets the custom request
 * headers. The with…/from methods are only other names for these steps.
 */
package com.jalrafen.android.analytics;

import android.content.Context;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.config.AToolConfigurator;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.config.MAToolConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MynacoInstanceBuilder {

    private MynACo mynACo = null;
    private Context context;

    /**
     * Holds a configurator even for a disabled tool; only the tools list reflects the enable
     * flags.
     */
    private Map<String, AToolConfigurator> toolConfigatorMap = null;

    /**
     * Stays null when no configure method was called, and is passed to initializeIfNeeded as null.
     */
    private List<String> tools = null;

    public static MynacoInstanceBuilder create(Context context) {
        MynacoInstanceBuilder mynacoInstanceBuilder = new MynacoInstanceBuilder();
        mynacoInstanceBuilder.mynACo = MynACo.getInstance();
        mynacoInstanceBuilder.context = context;
        if (context == null) {
            mynacoInstanceBuilder.context = MyntraApplication.getInstance3();
        }

        return mynacoInstanceBuilder;
    }

    public final MynACo build() {
        mynACo.initializeIfNeeded(context, toolConfigatorMap, tools);
        // Headers are set on every build, after initialization, using an anonymous HashMap
        // subclass filled in its initializer.
        HashMap<String, String> customHeaders = new HashMap<String, String>() {{
            put("X-MYNTRA-APP", U.getCustomHeaderMeta(false));
            put("X-META-APP", U.getCustomHeaderMeta(true));
        }};
        mynACo.setCustomHeaders(customHeaders);
        return mynACo;
    }

    public final MynacoInstanceBuilder configureGA() {
        if (toolConfigatorMap == null)
            toolConfigatorMap = new HashMap<>();
        GAToolConfigurator gaToolConfigurator = new GAToolConfigurator();
        // The GA property ID comes from the gaTrackingId string resource of the stored context.
        String trackingPropertyRes = context.getString(R.string.gaTrackingId);
        gaToolConfigurator.storePropertyId(context, trackingPropertyRes);
        gaToolConfigurator.setDefaultAppTrackerResId();
        gaToolConfigurator.setDefaultGlobalTrackerResId();
        gaToolConfigurator.setDefaultLogLevel();
        toolConfigatorMap.put("GA", gaToolConfigurator);
        if (tools == null)
            tools = new ArrayList<>();
        // Calling configureGA twice overwrites the map entry but adds "GA" to the list twice.
        if (Configurator.getInstance().enableGA) {
            tools.add("GA");
        }
        return this;
    }

    public final MynacoInstanceBuilder configureMA() {
        if (toolConfigatorMap == null)
            toolConfigatorMap = new HashMap<>();
        String madlyticsEndpoint;
        int searchSamplingRate;
        try {
            // If getMadlyticsUrl throws, the raw madlyticsEndpoint field is used instead. The
            // sampling rate is read the same way in both branches.
            madlyticsEndpoint = Configurator.getInstance().getMadlyticsUrl();
            searchSamplingRate = Configurator.getInstance().searchAnalyticsSamplingRate;
        } catch (Exception e) {
            L.logError(e.getMessage());
            madlyticsEndpoint = Configurator.getInstance().madlyticsEndpoint;
            searchSamplingRate = Configurator.getInstance().searchAnalyticsSamplingRate;
        }
        MAToolConfigurator maToolConfigurator = new MAToolConfigurator();
        maToolConfigurator.setApiEndPoint(madlyticsEndpoint);
        maToolConfigurator.setDefaultClientId();
        maToolConfigurator.setSearchSamplingRate(searchSamplingRate);
        toolConfigatorMap.put("MA", maToolConfigurator);
        if (tools == null)
            tools = new ArrayList<>();
        if (Configurator.getInstance().enableMA) {
            tools.add("MA");
        }
        return this;
    }

    // Other names callers use: MA, the app's own analytics, is the default and primary tracker;
    // GA is the extra, secondary one.

    public static MynacoInstanceBuilder from(Context context) {
        return create(context);
    }

    public final MynacoInstanceBuilder withDefaultTrackers() {
        return configureMA();
    }

    public final MynacoInstanceBuilder withPrimaryTracker() {
        return configureMA();
    }

    /**
     * withDefaultTrackers and withPrimaryTracker both run configureMA, so chaining both adds "MA"
     * twice. withExtraTrackers and withSecondaryTracker likewise both run configureGA.
     */
    public final MynacoInstanceBuilder withExtraTrackers() {
        return configureGA();
    }

    public final MynacoInstanceBuilder withSecondaryTracker() {
        return configureGA();
    }
}
