/*
 * Adds nothing to Playable; implementers only need play().
 */
package com.jalrafen.matrix.core.playercontroller;

public interface MediaView extends Playable {

}
