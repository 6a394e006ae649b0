/*
 * Stand-in for com.brightcove.player.edge.Catalog of the Brightcove Player SDK, which the registry
 * does not serve. The SDK asks Brightcove's Playback API for videos; that service is not reachable
 * from this stand-in, so every lookup ends in the listener's onError.
 */
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

public class Catalog {

    private final String accountId;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        listener.onError("video ref:" + referenceId + " of account " + accountId
                + ": the Brightcove catalog is not available");
    }
}
