/*
 * Declares an empty interface with no members.
 */
package com.jalrafen.matrix.core.trackselector;

public interface TrackSelectorGenerator {
}
