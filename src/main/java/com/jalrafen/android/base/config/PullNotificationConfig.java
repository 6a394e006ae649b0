/*
 * Gson-mapped settings for pull notifications. Field initializers run through the implicit no-arg
 * constructor, so any key missing from the JSON keeps the default shown here.
 */
package com.jalrafen.android.base.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullNotificationConfig {
    @SerializedName("enabled")
    public boolean pullNotificationEnabled = false;

    @SerializedName("maxShowingLimit")
    public int pullNotifMaxShowingLimit = 2;

    @SerializedName("morningHour")
    public int pullNotificationMorningHour = 7;

    @SerializedName("nightHour")
    public int pullNotificationNightHour = 23;

    @SerializedName("periodicInitialDelayInMins")
    public int pullNotifPeriodicInitialDelayInMins = 60;

    @SerializedName("retryInitialDelayInMins")
    public int pullNotifRetryInitialDelayInMins = 5;

    @SerializedName("maxRetries")
    public int pullNotifMaxRetries = 2;

    /**
     * Has no default, so it stays null when the JSON omits "jobDurations".
     */
    @SerializedName("jobDurations")
    public List<JsonObject> jobDurations;

    /**
     * Defaults to 24 * 60 = 1440 minutes, one day.
     */
    @SerializedName("periodicRepeatIntervalInMins")
    public int pullNotifRepeatIntervalInMins = 24 * 60;

    // A map of priorities of pull notif
    // key is type of pull notif like MARKETING, REMARKETING, EVENTDRIVEN
    @SerializedName("priorityOrder")
    public Map<String, Integer> pullNotifPriorityOrder = new HashMap<String, Integer>() {{
        // A "priorityOrder" object in the JSON replaces this whole map rather than merging with
        // it. Types it leaves out then have no entry, even though they appear in these defaults.
        put("MARKETING", 2);
        put("REMARKETING", 1);
        put("EVENTDRIVEN", 0);
    }};

    @SerializedName("pullNotifOneTimeEnabled")
    public boolean pullNotifOneTimeEnabled = true;

    @SerializedName("invalidateNotifEnabled")
    public boolean invalidateNotifEnabled = true;

}
