package com.jalrafen.android.feedv2.models;

/**
 * The state for the data's source.
 */
public enum Source {
    /**
     * Origin of the data. UNKNOWN covers any source that is not named.
     */
    HOT_LIST, RETENTION, UNKNOWN
}
