/*
 * Fetches the onboarding configuration from the retention plans endpoint and passes it to the
 * caller's callback. The request sends the current app version name and the JS bundle version. On
 * success, the response's "data" object is translated into an OnboardingConfig. On failure, the
 * exception is forwarded unchanged. The request is enqueued, so both outcomes arrive
 * asynchronously.
 */
package com.jalrafen.android.retention.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.retention.data.models.OnboardingConfig;
import com.jalrafen.android.retention.network.RetentionAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class OnboardingService {
    private static final String TAG = OnboardingService.class.getSimpleName();

    public void getOnBoardingConfig(final ServiceCallback<OnboardingConfig> serviceCallback) {
        RetentionAPI.Plans retentionAPI = MYNConnectionUtils.envDefault().build(RetentionAPI.Plans.class);

        retentionAPI.getOnBoardingConfig(U.getCurrentAppVersionName(), MYNReactUpdater.getCurrentJSBundleVersion()).enqueue(new ResponseHandler<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Only the nested "data" object is translated, and the rest of the response
                // envelope is dropped. The shared ResponseTranslator instance does the mapping.
                serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().fromJson(jsonObject.getAsJsonObject("data"), OnboardingConfig.class));
            }

            @Override
            public void onFailure(MyntraException exception) {
                serviceCallback.onFailure(exception);
            }
        });
    }
}
