/*
 * Keeps running counts of successes, failures and retries, plus time-taken, byte and start-date
 * values, in one static map that is loaded lazily from the stats preferences MynACo supplies.
 * recordSuccess raises its count and then writes all six values back. recordRetry and
 * recordFailure go through record, which writes back only the one key it raised. If no preferences
 * are available at first use, the map stays null, every record call does nothing, and the load is
 * tried again on the next call.
 */
package com.jalrafen.mynaco.stats;

import android.content.SharedPreferences;

import com.jalrafen.mynaco.MynACo;

import java.util.HashMap;

public class StatsCollector {

    private static final String SUCCESS = "SUCCESS";
    private static final String FAILURE = "FAILURE";
    private static final String TIME_TAKEN = "TIME_TAKEN";
    private static final String BYTES = "BYTES";
    private static final String RETRY = "RETRY";
    private static final String PREF_NAME = "com.mynaco.stats";
    private static final String START_DATE = "START_DATE";

    /**
     * Filled on the first getStats call that finds preferences and then reused for the life of the
     * process. Until then it stays null, so each call tries the load again.
     */
    private static HashMap<String, Long> stats;

    public static HashMap<String, Long> getStats() {
        if (stats != null) {
            return stats;
        }

        SharedPreferences sharedPreferences = MynACo.getStatsSharedPreferences();
        if (sharedPreferences != null) {
            stats = new HashMap<>();
            stats.put(SUCCESS, sharedPreferences.getLong(SUCCESS, 0));
            stats.put(FAILURE, sharedPreferences.getLong(FAILURE, 0));
            stats.put(RETRY, sharedPreferences.getLong(RETRY, 0));
            stats.put(TIME_TAKEN, sharedPreferences.getLong(TIME_TAKEN, 0));
            stats.put(BYTES, sharedPreferences.getLong(BYTES, 0));
            // When no start date is stored, the time of this load is used. It reaches disk only
            // when recordSuccess saves the full map, because record writes just its own key.
            stats.put(START_DATE, sharedPreferences.getLong(START_DATE, System.currentTimeMillis()));
        }
        return stats;
    }

    public static void recordSuccess() {
        if (getStats() == null) {
            return;
        }
        // The unboxing cannot meet a missing key: a successful load puts all six keys.
        long mSuccessCount = getStats().get(SUCCESS);
        mSuccessCount += 1;
        // The in-memory count is bumped before the save, so once the stats are loaded it still
        // counts when no preferences are available.
        getStats().put(SUCCESS, mSuccessCount);
        // save stats into shared pref
        SharedPreferences sharedPreferences = MynACo.getStatsSharedPreferences();
        if (sharedPreferences == null) {
            return;
        }
        // Writes the whole in-memory snapshot, not just SUCCESS. This lets the defaults from the
        // first load, START_DATE included, persist.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putLong(SUCCESS, getStats().get(SUCCESS));
            editor.putLong(FAILURE, getStats().get(FAILURE));
            editor.putLong(RETRY, getStats().get(RETRY));
            editor.putLong(TIME_TAKEN, getStats().get(TIME_TAKEN));
            editor.putLong(BYTES, getStats().get(BYTES));
            editor.putLong(START_DATE, getStats().get(START_DATE));
            editor.apply();
        }
    }

    public static void recordRetry() {
        record(RETRY);
    }

    public static void recordFailure() {
        record(FAILURE);
    }

    /**
     * Counts one more under the key, in memory and in the stats preferences, as recordSuccess does.
     */
    private static void record(String key) {
        if (getStats() == null) {
            return;
        }
        // For example, a retry count of 4 becomes 5 in memory. Only the RETRY key is saved, so the
        // other values are left as they are on disk.
        getStats().put(key, getStats().get(key) + 1);
        SharedPreferences sharedPreferences = MynACo.getStatsSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, getStats().get(key)).apply();
        }
    }
}
