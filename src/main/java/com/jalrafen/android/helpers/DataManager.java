/*
 * Process-wide singleton, created lazily under a lock, keeping responses per client key and the
 * keys with a request in flight.
 */
package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataManager {
    private static DataManager sInstance;

    private Map<String, JsonObject> responseStore = new HashMap<>();
    private Set<String> requestInProgress = new HashSet<>();

    public synchronized static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }

        return sInstance;
    }

    /**
     * Reading removes the entry, so each stored response is handed out once and later calls return
     * null.
     */
    public final JsonObject takeResponse(String client) {
        return responseStore.remove(client);
    }

    public final boolean isRequestInProgress(String client) {
        return requestInProgress.contains(client);
    }
}
