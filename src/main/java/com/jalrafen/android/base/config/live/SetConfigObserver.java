/*
 * Receives configs pushed over a gRPC stream, replaces the shared Configurator with each non-empty
 * one, and records push statistics in EventHelper. Stream errors are counted as server cancels.
 */
package com.jalrafen.android.base.config.live;

import com.google.gson.JsonParser;
import com.jalrafen.ConfigResponse;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.EventHelper;
import com.jalrafen.android.misc.L;

import io.grpc.stub.StreamObserver;

import org.apache.commons.lang3.StringUtils;

public class SetConfigObserver implements StreamObserver<ConfigResponse> {
    @Override
    public final void onNext(ConfigResponse value) {
        try {
            // This is captured before the swap, so the save below uses the cache duration of the
            // config being replaced.
            Configurator configurator = Configurator.getInstance();

            String data = value.getData();
            // Null or empty data skips the replacement; a parse failure is logged and leaves the
            // current config unsaved and in place.
            if (!StringUtils.isEmpty(data)) {
                Configurator newConfig;

                try {
                    newConfig = Configurator.getGson().fromJson(data, Configurator.class);

                    // Saving Current Config
                    Configurator.saveConfigString(data, configurator.configCacheDuration);

                    // Setting Config
                    Configurator.sharedInstance = newConfig;

                } catch (Exception e) {
                    L.logException(e);
                }
            }

            // The push is counted whether or not the config was replaced.
            EventHelper.getInstance().recordConfigPush();
            EventHelper.getInstance().recordWastedConfigPush(new JsonParser().parse(value.getData()).getAsJsonObject());

        } catch (Exception e) {
            L.logException(e);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        L.logException(throwable);
        EventHelper.getInstance().recordServerCancel();
    }

    @Override
    public final void onCompleted() {
    }
}
