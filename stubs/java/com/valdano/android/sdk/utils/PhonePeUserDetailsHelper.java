/*
 * Stand-in for the PhonePe SDK's PhonePeUserDetailsHelper (the SDK is not served): asks PhonePe's
 * API whether a user exists, on the SDK's executor, and hands the answer to the listener.
 */
package com.valdano.android.sdk.utils;

import com.valdano.android.sdk.api.listeners.DataListener;
import com.valdano.android.sdk.base.model.UserDetails;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;
import com.valdano.intent.sdk.networking.APIManager;
import com.valdano.intent.sdk.utils.Config;

import java.util.Map;

public class PhonePeUserDetailsHelper implements ObjectFactoryInitializationStrategy {
    private ObjectFactory factory;

    public void getUserDetails(final String url, final String checksum, final DataListener<UserDetails> listener) {
        factory.get(Config.class).executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = ObjectFactory.newHeaderMap();
                headers.put("X-VERIFY", checksum);
                APIManager.NetworkResponse response = factory.get(APIManager.class).get(url, headers);
                UserDetails details = response.body != null ? UserDetails.fromJSON(response.body) : null;
                if (details != null) {
                    listener.onSuccess(details);
                } else {
                    listener.onFailure("user details request failed with status " + response.statusCode);
                }
            }
        });
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        factory = objectFactory;
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
