/*
 * Holds one offer read from JSON: label, title, description, coupon code and url, plus an optional
 * public Deal. Gson binds the JSON keys desc and coupon onto description and couponCode.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.search.filter.Deal;

import java.io.Serializable;

public class Offer implements Serializable {

    private String label;
    private String title;
    @SerializedName("desc")
    private String description;
    @SerializedName("coupon")
    private String couponCode;
    private String url;
    public Deal deal;

    /**
     * deal is public and may be null, so check this before reading deal.title or deal.expiry.
     */
    public boolean hasDeal(){
        return deal != null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
