/*
 * Stand-in for the PhonePe intent SDK's BridgeHandler (the SDK is not served): the base of an object
 * a payment page's JavaScript calls; it keeps the factory it was built by.
 */
package com.valdano.intent.sdk.bridges;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

public class BridgeHandler implements ObjectFactoryInitializationStrategy {
    private ObjectFactory objectFactory;

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        this.objectFactory = objectFactory;
    }

    @Override
    public boolean isCachingAllowed() {
        return false;
    }

    public final ObjectFactory getObjectFactory() {
        return objectFactory;
    }
}
