/*
 * Stand-in for the PhonePe intent SDK's APIHelper (the SDK is not served): adds the headers every
 * SDK request carries (the app's package and the SDK version) and then tells the listener.
 */
package com.valdano.intent.sdk.networking;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.util.Map;

public class APIHelper implements ObjectFactoryInitializationStrategy {

    public interface OnHeadersAddedListener {
        void onHeadersAdded(Map<String, String> headers);
    }

    public void addHeaders(Map<String, String> headers, OnHeadersAddedListener listener) {
        headers.put("X-APP-ID", ObjectFactory.getAppContext().getPackageName());
        headers.put("X-SDK-VERSION", "1.0.4-1428");
        listener.onHeadersAdded(headers);
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
