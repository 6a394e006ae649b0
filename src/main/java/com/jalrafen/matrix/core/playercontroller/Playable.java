/*
 * Single-method contract for anything that can be told to play.
 */
package com.jalrafen.matrix.core.playercontroller;

public interface Playable {
    void play();
}
