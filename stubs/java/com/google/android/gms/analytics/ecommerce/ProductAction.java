/*
 * Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction of Google Analytics for
 * Android (play-services-analytics-impl), which the registry does not serve. It keeps the action
 * and its fields under the Measurement Protocol's parameter names, as the library does.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setCheckoutStep(int value) {
        params.put("&cos", Integer.toString(value));
        return this;
    }

    public ProductAction setCheckoutOptions(String value) {
        params.put("&col", value);
        return this;
    }

    public ProductAction setProductActionList(String value) {
        params.put("&pal", value);
        return this;
    }

    public ProductAction setTransactionId(String value) {
        params.put("&ti", value);
        return this;
    }

    public ProductAction setTransactionAffiliation(String value) {
        params.put("&ta", value);
        return this;
    }

    public ProductAction setTransactionRevenue(double value) {
        params.put("&tr", Double.toString(value));
        return this;
    }

    public ProductAction setTransactionTax(double value) {
        params.put("&tt", Double.toString(value));
        return this;
    }

    public ProductAction setTransactionShipping(double value) {
        params.put("&ts", Double.toString(value));
        return this;
    }

    public ProductAction setTransactionCouponCode(String value) {
        params.put("&tcc", value);
        return this;
    }

    /** The action and its fields as hit parameters. */
    public Map<String, String> build() {
        return new HashMap<>(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
