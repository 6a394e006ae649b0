/*
 * Stand-in for the PhonePe intent SDK's ObjectFactoryInitializationStrategy (the SDK is not served):
 * an object the factory builds is initialised through init and kept for reuse when it allows
 * caching.
 */
package com.valdano.intent.sdk.core;

public interface ObjectFactoryInitializationStrategy {
    void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle);

    boolean isCachingAllowed();
}
