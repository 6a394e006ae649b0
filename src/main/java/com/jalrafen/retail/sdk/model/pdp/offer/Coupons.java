/*
 * Wraps a message string and a list of Coupon entries; only the message can be replaced, and
 * getCoupons returns the stored list itself, which is null unless populated.
 */
package com.jalrafen.retail.sdk.model.pdp.offer;

import java.io.Serializable;
import java.util.List;

public class Coupons implements Serializable {

    private String message;
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
