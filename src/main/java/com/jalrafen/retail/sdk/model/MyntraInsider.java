/*
 * Gson fills the tier string from the JSON key tier; getSegment returns the same value as getTier.
 */
package com.jalrafen.retail.sdk.model;

import com.google.gson.annotations.SerializedName;

public class MyntraInsider {
    @SerializedName("tier")
    private String tier;

    public final String getTier() {
        return this.tier;
    }

    public final String getSegment() {
        return getTier();
    }
}
