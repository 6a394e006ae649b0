/*
 * Holds notification settings read from JSON through Gson, including a map of per-channel configs
 * keyed by channel id. findChannelConfig is the only read path for that map, and it hands out an
 * entry only when the entry is complete and agrees with its own key.
 */
package com.jalrafen.android.base.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class NotificationConfig {

    public static final int DEFAULT_SALES_NOTIFICATIONS_COUNT = 5;
    public static final int DEFAULT_REMARKETING_NOTIFICATIONS_COUNT = 5;
    public static final int DEFAULT_OVERALL_CAP = 10;

    public static final String DEFAULT_VARIANT = "default";

    public List<Object> pushConfigs;
    public boolean enableCap;
    public int MAX_NOTIFICATION_CHANNEL = 15;
    private Map<String, ChannelConfig> channelConfigs;

    /**
     * Returns null when the map is absent, the id is empty, no entry exists, or the entry has an
     * empty id, name or description. It also returns null when the stored channelId differs from
     * the lookup key, so key "promo" mapped to an entry whose channelId is "offers" yields null.
     */
    public final ChannelConfig findChannelConfig(String channelId) {
        if (channelConfigs != null && !TextUtils.isEmpty(channelId)) {
            ChannelConfig channelConfig = channelConfigs.get(channelId);
            if (channelConfig != null) {
                boolean isValidConfig = !TextUtils.isEmpty(channelConfig.channelId) &&
                        !TextUtils.isEmpty(channelConfig.channelName) &&
                        !TextUtils.isEmpty(channelConfig.channelDescription);

                if (isValidConfig && channelId.equals(channelConfig.channelId)) {
                    return channelConfig;
                }
            }
        }
        return null;
    }

    public class ChannelConfig {

        public String channelId;
        public String channelName;
        public String channelDescription;
        public String sound;
        /**
         * Filled from the JSON key "_p" rather than "priority", and stays 0 when that key is
         * absent.
         */
        @SerializedName("_p")
        public int priority;
    }
}
