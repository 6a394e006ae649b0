package com.jalrafen.matrix.react.eventlisteners;

import com.jalrafen.matrix.PlayerListener;
import com.jalrafen.matrix.core.view.VideoView;

/**
 * A listener for both the player's analytics events and the view's progress ticks.
 */
public interface AnalyticsEventListener extends PlayerListener, VideoView.PlayProgressListener {
}
