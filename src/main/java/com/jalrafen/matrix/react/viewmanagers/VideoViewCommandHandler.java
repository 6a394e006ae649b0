/*
 * Runs the forwarded numeric sub-commands and status requests for a standard video view, matching
 * the live video handler case for case.
 */
package com.jalrafen.matrix.react.viewmanagers;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.jalrafen.matrix.core.playercontroller.MediaView;
import com.jalrafen.matrix.react.views.ReactVideoView;

public class VideoViewCommandHandler extends PlayableMediaCommandHandler {

    @Override
    public final void handleCommand(MediaView view, ReadableArray args) {
        // Any other view type makes this cast throw ClassCastException.
        ReactVideoView videoView = (ReactVideoView) view;
        if (isArrayOfType(args, ReadableType.Number)) {
            // Sub-command 1 starts playback only if the view is not ready, 2 starts it
            // unconditionally and 3 resets it; anything else is ignored.
            switch (args.getInt(0)) {
                case 1:
                    if (!videoView.isReady) {
                        videoView.startPlayback();
                    }
                    break;
                case 2:
                    videoView.startPlayback();
                    break;
                case 3:
                    videoView.resetPlayback();

            }
        }
    }

    @Override
    public final void handleStringCommand(MediaView mediaView, String command) {
        ((ReactVideoView) mediaView).sendAnalyticsEvent(command);
    }
}
