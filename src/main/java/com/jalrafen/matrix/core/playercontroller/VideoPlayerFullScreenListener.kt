/*
 * Declares a member-less interface; LiveVideoView takes it as its full-screen listener type.
 */
package com.jalrafen.matrix.core.playercontroller

interface VideoPlayerFullScreenListener
