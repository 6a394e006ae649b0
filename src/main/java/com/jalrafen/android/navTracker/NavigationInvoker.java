/*
 * Trackable that forwards navigation data from NavTrackerBus to a LogReceiver and switches a
 * stored nav-tracking flag. Creating an instance subscribes it to the bus; items published before
 * setLogCollector is called are dropped. stop and enableNavTracking each write the flag to shared
 * preferences and post ARMITAGE_ENABLE_NAV_TRACKING on RxBus with the new value under "value".
 */
package com.jalrafen.android.navTracker;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.armitage.Constants.TrackerType;
import com.jalrafen.armitage.Interfaces.LogReceiver;
import com.jalrafen.armitage.Interfaces.Trackable;
import com.jalrafen.armitage.Model.NavigationData;

public class NavigationInvoker implements Trackable {

    /**
     * Stays null until setLogCollector runs, and forwardNavigation skips every item while it is
     * null.
     */
    private LogReceiver<NavigationData> logCollector;

    public NavigationInvoker() {
        // Each new instance adds another bus subscription that is never removed.
        NavTrackerBus.getInstance().subscribe(new NavTrackerBus.OnEventCallback() {
            @Override
            public void onEvent(Object e) {
                // The cast holds because NavTrackerBus only publishes NavigationData.
                forwardNavigation(NavigationInvoker.this, (NavigationData) e);
            }

            @Override
            public void onError(String e) {
            }
        });
    }

    /**
     * Static, so the receiving instance is passed explicitly; a null item is skipped as well.
     */
    public static void forwardNavigation(NavigationInvoker invoker, NavigationData som) {
        if (invoker.logCollector != null && som != null) {
            invoker.logCollector.onLog(TrackerType.Navigation, som);
        }
    }

    @Override
    public final void stop() {

        // Stores false under the same file and key that enableNavTracking sets to true.
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "myntra.armitage.enable", false);

        // broadcast the new tracking state
        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("value", false);
        GenericEvent event = new GenericEvent("ARMITAGE_ENABLE_NAV_TRACKING");
        event.data = params;
        RxBus.getInstance().post(event);
    }

    /**
     * Mirrors stop, but stores and broadcasts true.
     */
    public final void enableNavTracking() {
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "myntra.armitage.enable", true);

        // broadcast the new tracking state
        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("value", true);
        GenericEvent event = new GenericEvent("ARMITAGE_ENABLE_NAV_TRACKING");
        event.data = params;
        RxBus.getInstance().post(event);
    }

    public final void setLogCollector(@NonNull LogReceiver<NavigationData> logCollector) {
        this.logCollector = logCollector;
    }
}
