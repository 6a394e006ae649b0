/*
 * Holds event upload settings, and a field absent from the deserialised JSON keeps its default;
 * initialize reads the batch size, retry and trim values.
 */
package com.jalrafen.android.analytics.external.EventPushHelper;

import com.google.gson.annotations.SerializedName;

public class EventPushHelperConfig {
    @SerializedName("isFixEnabled")
    public boolean isFixEnabled = true;
    @SerializedName("batchSizeOfEvents")
    public int batchSizeOfEvents = 2;
    @SerializedName("maxRetryOfEvents")
    public int maxRetryOfEvents = 3;
    @SerializedName("trimSizeOfEvents")
    public int trimSizeOfEvents = 10;
    @SerializedName("pnMediaLoadSuccessEventEnabled")
    public boolean pnMediaLoadSuccessEventEnabled = false;
}
