/*
 * Stand-in for com.google.android.gms.analytics.ecommerce.Product of Google Analytics for Android
 * (play-services-analytics-impl), which the registry does not serve. It keeps the product's
 * fields under the Measurement Protocol's parameter names, as the library does.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> params = new HashMap<>();

    public Product setId(String value) {
        params.put("id", value);
        return this;
    }

    public Product setName(String value) {
        params.put("nm", value);
        return this;
    }

    public Product setBrand(String value) {
        params.put("br", value);
        return this;
    }

    public Product setCategory(String value) {
        params.put("ca", value);
        return this;
    }

    public Product setVariant(String value) {
        params.put("va", value);
        return this;
    }

    public Product setPrice(double value) {
        params.put("pr", Double.toString(value));
        return this;
    }

    public Product setQuantity(int value) {
        params.put("qt", Integer.toString(value));
        return this;
    }

    public Product setCouponCode(String value) {
        params.put("cc", value);
        return this;
    }

    public Product setPosition(int value) {
        params.put("ps", Integer.toString(value));
        return this;
    }

    /** The fields as hit parameters, each name after the given prefix (e.g. &pr1id). */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            hit.put(prefix + param.getKey(), param.getValue());
        }
        return hit;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
