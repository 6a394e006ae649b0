/*
 * Tracks how far the server clock is from the device clock. setServerTime records the latest
 * non-zero server time, computes the offset and persists it under SERVER_OFFSET. The getters
 * return only the in-memory values, which stay 0 until the first non-zero call.
 */
package com.jalrafen.android.analytics;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

public class TimeSyncManager {

    public static final String SERVER_OFFSET = "TimeSyncManager.SERVER_OFFSET";

    private static TimeSyncManager mInstance = null;

    private long offset = 0;
    private long serverTime = 0;

    public static TimeSyncManager getInstance() {

        if (mInstance == null) {
            mInstance = new TimeSyncManager();
        }

        return mInstance;
    }

    public void setServerTime(final long serverTime) {

        // A zero server time is ignored, so the previous time and offset are kept.
        if (serverTime == 0) {
            return;
        }

        this.serverTime = serverTime;

        // For example, a server time of 1,000,500 against a device time of 1,000,000 gives an
        // offset of 500. The offset is negative when the device clock runs ahead.
        offset = serverTime - System.currentTimeMillis();

        SharedPreferenceHelper.putLong(offset, null, SERVER_OFFSET, false);
    }

    public long getOffset() {
        return offset;
    }

    public long getServerTime() {
        return serverTime;
    }
}
