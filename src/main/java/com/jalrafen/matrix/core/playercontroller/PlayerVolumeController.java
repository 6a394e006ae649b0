/*
 * Declares no methods, so any class can implement it.
 */
package com.jalrafen.matrix.core.playercontroller;

public interface PlayerVolumeController {
}
