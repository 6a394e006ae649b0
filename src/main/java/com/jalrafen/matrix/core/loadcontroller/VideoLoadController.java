package com.jalrafen.matrix.core.loadcontroller;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * Buffering for on-demand video, with the player's default thresholds.
 */
public class VideoLoadController extends DefaultLoadControl {
}
