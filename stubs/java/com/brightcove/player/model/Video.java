/*
 * Stand-in for com.brightcove.player.model.Video of the Brightcove Player SDK, which the registry
 * does not serve: a video's properties as the catalog gives them.
 */
package com.brightcove.player.model;

import java.util.Map;

public class Video {

    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties;
    }
}
