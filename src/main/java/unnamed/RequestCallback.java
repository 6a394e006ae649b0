/*
 * ConfigService callback that, once a map arrives, sends a request through the service's
 * requestHandler using the stored name, data and listener.
 */
package unnamed;

import java.util.Map;

import network.ConfigService;
import network.ResponseListener;

public final class RequestCallback implements ConfigService.MapCallback {
    public final int type;
    public final ConfigService configService;
    public final String requestName;
    public final String requestData;
    public final ResponseListener listener;

    @Override // network.ConfigService.MapCallback
    public final void onResult(Map map) {
        // All four branches make the identical call, so type does not change behaviour; the
        // incoming map is the only per-call input.
        switch (this.type) {
            case 0:
                // The map goes straight through as the second argument, between the request name
                // and the request data.
                this.configService.requestHandler.sendRequest(this.requestName, map, this.requestData, this.listener);
                return;
            case 1:
                this.configService.requestHandler.sendRequest(this.requestName, map, this.requestData, this.listener);
                return;
            case 2:
                this.configService.requestHandler.sendRequest(this.requestName, map, this.requestData, this.listener);
                return;
            default:
                this.configService.requestHandler.sendRequest(this.requestName, map, this.requestData, this.listener);
                return;
        }
    }

    /**
     * A null configService, or one whose requestHandler is null, makes onResult throw
     * NullPointerException.
     */
    public RequestCallback(ConfigService configService, String requestName, String requestData, ResponseListener listener, int type) {
        this.type = type;
        this.configService = configService;
        this.requestName = requestName;
        this.requestData = requestData;
        this.listener = listener;
    }
}
