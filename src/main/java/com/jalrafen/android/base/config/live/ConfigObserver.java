/*
 * Applies each config pushed on the live stream and records analytics for it. A failure while
 * applying or recording is only logged, and a stream error is logged and recorded as a server
 * cancel. Completion does nothing.
 */
package com.jalrafen.android.base.config.live;

import com.google.gson.JsonParser;
import com.jalrafen.ConfigResponse;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.EventHelper;
import com.jalrafen.android.misc.L;

import io.grpc.stub.StreamObserver;

public class ConfigObserver implements StreamObserver {

    @Override
    public final void onNext(Object value) {
        ConfigResponse response = (ConfigResponse) value;
        // Configurator is loaded first. If it throws, EventHelper records nothing for this push, and
        // the exception is only logged.
        try {
            Configurator.getInstance().loadConfigFromJson(response.getData());

            EventHelper.getInstance().recordConfigPush();
            // Parses the same payload again as a JSON object. If the data is not a JSON object
            // this throws after recordConfigPush has already counted the push, and the catch below
            // only logs it.
            EventHelper.getInstance().recordWastedConfigPush(
                    new JsonParser().parse(response.getData()).getAsJsonObject()
            );
        } catch (Exception e) {
            L.logException(e);
        }
    }

    @Override
    public final void onError(Throwable t) {
        L.logException(t);
        EventHelper.getInstance().recordServerCancel();
    }

    @Override
    public final void onCompleted() {

    }
}
