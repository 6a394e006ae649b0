/*
 * Runs the numeric sub-commands that the manager forwards for a live video view, and passes status
 * requests on to the view's analytics event.
 */
package com.jalrafen.matrix.react.viewmanagers;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.jalrafen.matrix.core.playercontroller.MediaView;
import com.jalrafen.matrix.react.views.ReactLiveVideoView;

public class LiveVideoViewCommandHandler extends PlayableMediaCommandHandler {

    @Override
    public final void handleCommand(MediaView view, ReadableArray args) {
        // The cast throws ClassCastException if a different view type is passed.
        ReactLiveVideoView liveVideoView = (ReactLiveVideoView) view;
        if (isArrayOfType(args, ReadableType.Number)) {
            // Sub-command 1 starts playback only when the view is not yet ready, 2 starts it
            // regardless and 3 resets it; other numbers and non-numeric arguments do nothing.
            switch (args.getInt(0)) {
                case 1:
                    if (!liveVideoView.isReady) {
                        liveVideoView.startPlayback();
                    }
                    break;
                case 2:
                    liveVideoView.startPlayback();
                    break;
                case 3:
                    liveVideoView.resetPlayback();
            }
        }
    }


    @Override
    public final void handleStringCommand(MediaView mediaView, String command) {
        ((ReactLiveVideoView) mediaView).sendAnalyticsEvent(command);
    }
}
