/*
 * Immutable rating payload for a user and style, set once in the constructor.
 */
package com.jalrafen.retail.sdk.model;

public class RatingsRequest {

    public final String uidx;
    public final int styleId;
    public final int rating;
    public final String timestamp;
    public final int type;

    public RatingsRequest(String uidx, int styleId, int rating, String timestamp) {
        this.uidx = uidx;
        this.styleId = styleId;
        this.rating = rating;
        this.timestamp = timestamp;
        // type is not a parameter; every instance carries the fixed value 1.
        this.type = 1;
    }
}
