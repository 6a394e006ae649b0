/*
 * Builds a Retrofit client for the install tracking endpoint: the constructor binds the nested
 * interface to the configured base URL, and callers use the public field to POST install data.
 */
package com.jalrafen.android.analytics.Service;

import com.google.gson.JsonObject;
import com.jalrafen.android.analytics.InstallTrackData;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class InstallTrackService {

    public InstallTrackAPI installTrackAPI;

    public interface InstallTrackAPI {
        @POST("track/install") Call<JsonObject> trackInstall(@Body InstallTrackData installTrackingData);
    }

    public InstallTrackService() {
        // The base URL is read once here, so later configuration changes don't affect an existing
        // instance.
        installTrackAPI = MYNConnectionUtils.with(Configurator.getInstance().baseAPIfyUrl)
                .createService(InstallTrackAPI.class);
    }
}
