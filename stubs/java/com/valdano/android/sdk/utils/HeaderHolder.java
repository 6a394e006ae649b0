/*
 * Stand-in for the PhonePe SDK's HeaderHolder (the SDK is not served): values kept for the SDK's
 * requests (e.g. the referral link under "key_referral_value"). One holder per factory.
 */
package com.valdano.android.sdk.utils;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.util.concurrent.ConcurrentHashMap;

public class HeaderHolder implements ObjectFactoryInitializationStrategy {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? value.toString() : defaultValue;
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
