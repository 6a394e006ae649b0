/*
 * Requests the A/B test list from the v1/abtests endpoint of the configured API base URL and
 * passes the JSON body to a RequestListener. The call is enqueued, so fetchABTestsNew returns at
 * once and the listener is called later from the response handler's callbacks.
 */
package com.jalrafen.android.platform.abtest;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import retrofit2.Call;
import retrofit2.http.GET;

public class MYNABTestService {


    public interface ABTestAPI {

        @GET(value="v1/abtests")
        Call<JsonObject> fetchAbTests();
    }

    public void fetchABTestsNew(final RequestListener listener) {
        // A new connection helper and API proxy are built on every call.
        new MYNConnectionUtils(Configurator.getInstance().baseAPIfyUrl).createApi(ABTestAPI.class).fetchAbTests()
                .enqueue(new ResponseHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast matches the Call<JsonObject> return type declared on ABTestAPI.
                        JsonObject jsonObject = (JsonObject) result;
                        listener.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        listener.onStart();
                    }
                });
    }
}
