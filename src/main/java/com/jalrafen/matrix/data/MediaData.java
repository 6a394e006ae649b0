package com.jalrafen.matrix.data;

import java.util.HashMap;

/**
 * A media item: its url and the tracking parameters sent with its events.
 */
public class MediaData {
    private final String url;
    private final HashMap trackingParams;

    public MediaData(String url, HashMap trackingParams) {
        this.url = url;
        this.trackingParams = trackingParams;
    }

    public final String getUrl() {
        return url;
    }

    public final HashMap getTrackingParams() {
        return trackingParams;
    }
}
