/*
 * Stand-in for com.brightcove.player.edge.VideoListener of the Brightcove Player SDK, which the
 * registry does not serve: the answer to a catalog lookup.
 */
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
        Log.w("Catalog", error);
    }
}
