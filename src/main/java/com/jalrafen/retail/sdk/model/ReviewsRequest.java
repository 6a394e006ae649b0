/*
 * Immutable pair of review text and style id, set once in the constructor.
 */
package com.jalrafen.retail.sdk.model;

public class ReviewsRequest {

    public final String review;
    public final String styleId;

    public ReviewsRequest(String review, String styleId) {
        this.review = review;
        this.styleId = styleId;
    }
}
