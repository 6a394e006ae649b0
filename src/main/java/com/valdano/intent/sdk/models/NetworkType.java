/*
 * Lists connection kinds, each carrying a string equal to its constant name, and provides a lookup
 * from that string.
 */
package com.valdano.intent.sdk.models;

public enum NetworkType {
    WIFI("WIFI"),
    MOBILE_DATA("MOBILE_DATA"),
    MOBILE_DATA_2G("MOBILE_DATA_2G"),
    MOBILE_DATA_3G("MOBILE_DATA_3G"),
    MOBILE_DATA_4G("MOBILE_DATA_4G"),
    MOBILE_DATA_UNKNOWN("MOBILE_DATA_UNKNOWN"),
    NO_NETWORK("NO_NETWORK");

    private String value;

    NetworkType(final String value) {
        this.value = value;
    }

    /**
     * Scans the values comparing exact, case-sensitive strings. An unknown value or null yields
     * null: for example, "wifi" returns null while "WIFI" returns WIFI.
     */
    public static NetworkType from(final String value) {
        NetworkType[] types = values();
        int count = types.length;

        for(int index = 0; index < count; ++index) {
            NetworkType type = types[index];
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        return null;
    }

    public final String getValue() {
        return this.value;
    }


}
