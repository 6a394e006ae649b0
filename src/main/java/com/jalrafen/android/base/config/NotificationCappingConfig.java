/*
 * Holds notification capping settings read with Gson. The constructor fills each field with a
 * default, and Gson calls that no-arg constructor first, so it overwrites only the fields whose
 * keys appear in the JSON.
 */
package com.jalrafen.android.base.config;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.notifications.notificationCapping.BaseVariant;

import java.util.Arrays;
import java.util.List;

public class NotificationCappingConfig {

    @SerializedName("control")
    public BaseVariant controlVariant;

    @SerializedName("default")
    public BaseVariant defaultVariant;

    @SerializedName("test")
    public BaseVariant testVariant;
    public int cappingStartTimeInHrs = 17;
    public int cappingStartTimeInMins = 0;
    public boolean enableCap = true;

    @SerializedName("notifLimit")
    public int notificationLimit;
    public List<String> notificationClasses;

    @SerializedName("bidirectionalCappingEnabled")
    public boolean bidirectionalCappingEnabled;


    public NotificationCappingConfig() {
        // All three variants start from identical values, so JSON that omits any of them still
        // gets this default.
        controlVariant = new BaseVariant(Arrays.asList(5, 5, 3, -1, 3), 7);
        defaultVariant = new BaseVariant(Arrays.asList(5, 5, 3, -1, 3), 7);
        testVariant = new BaseVariant(Arrays.asList(5, 5, 3, -1, 3), 7);
        notificationClasses = Arrays.asList("MARKETING", "REMARKETING", "ENGAGEMENT", "TRANSACTIONAL", "EVENTDRIVEN");
        bidirectionalCappingEnabled = true;
        notificationLimit = 13;
    }

}
