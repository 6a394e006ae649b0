/*
 * Stand-in for com.google.android.gms.analytics.ecommerce.Promotion of Google Analytics for
 * Android (play-services-analytics-impl), which the registry does not serve. It keeps the
 * promotion's fields under the Measurement Protocol's parameter names, as the library does.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {

    private final Map<String, String> params = new HashMap<>();

    public Promotion setId(String value) {
        params.put("id", value);
        return this;
    }

    public Promotion setName(String value) {
        params.put("nm", value);
        return this;
    }

    public Promotion setCreative(String value) {
        params.put("cr", value);
        return this;
    }

    public Promotion setPosition(String value) {
        params.put("ps", value);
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
