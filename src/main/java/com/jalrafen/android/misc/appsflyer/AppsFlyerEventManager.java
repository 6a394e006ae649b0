/*
 * Turns a JSON payload of the form {"events":[{category, eventType, eventValues:[{key, value}]}]}
 * into AppsFlyer in-app events. trackEvents parses it with Gson and hands the items to sendEvent,
 * which sends each event except those in the "acquisition" category. Acquisition events are sent
 * only while the NOT_ACQUIRED preference is true, and that flag is then cleared so acquisition is
 * reported once.
 */
package com.jalrafen.android.misc.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEventManager {

    Gson gson = new Gson();
    private static final String ACQUISITION = "acquisition";

    public final void trackEvents(String eventJson) {
        EventItems items = gson.fromJson(eventJson, EventItems.class);
        // Gson returns null for null or empty input, so nothing is sent.
        if (items == null)
            return;
        sendEvent(items);
    }

    /**
     * Forwards the events to AppsFlyer; acquisition events are sent only while NOT_ACQUIRED is
     * true.
     */
    public static void sendEvent(EventItems items) {
        boolean trackedAquistion = false;
        for (EventItem item : items.events) {
            switch (item.category) {
                case ACQUISITION:
                    if (SharedPreferenceHelper.getBoolean("com.jalrafen.android", "NOT_ACQUIRED", false)) {
                        sendEvent(item);
                        trackedAquistion = true;
                    }
                    break;
                default:
                    sendEvent(item);
                    break;
            }

        }
        // The flag is cleared after the loop, so every acquisition event in the same payload still
        // goes out.
        if (trackedAquistion)
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "NOT_ACQUIRED", false);
    }

    private static void sendEvent(EventItem item) {
        ArrayList<EventValues> eventValues = item.eventValues;
        Map<String, Object> eventValueMap = new HashMap<>();
        for (EventValues values : eventValues) {
            if (values != null)
                eventValueMap.put(values.key, values.value);
        }
        // Events with no non-null parameter entries are dropped rather than sent with empty
        // values.
        if (eventValueMap.size() > 0)
            AppsFlyerLib.getInstance().logEvent(MyntraApplication.getInstance2().getApplicationContext(), item.eventType, eventValueMap);
    }

}
