/*
 * Connection quality levels, ordered from WORST to EXCELLENT, with UNKNOWN last.
 */
package com.jalrafen.stateprovider.connection;

public enum ConnectionQuality
{
    WORST,
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN;
}
