/*
 * Mutable per-card tracking data: three timestamps or durations and three view, load and
 * impression flags. It is not Serializable.
 */
package com.jalrafen.android.feedv2.models;

public class CardVariable {

    public long createdTimestamp, lastSeenTimestamp, screenTime;
    public boolean viewed, isInstaCardLoaded, impressionSent;
}
