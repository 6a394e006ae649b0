package com.jalrafen.matrix.data;

import java.util.HashMap;

/**
 * A video to play, with an optional subtitle track.
 */
public class VideoData extends MediaData {
    private String subtitleUrl;

    public VideoData(String url, HashMap trackingParams) {
        super(url, trackingParams);
    }

    public final String getSubtitleUrl() {
        return subtitleUrl;
    }
}
