/*
 * Static helpers that forward decoder-initialized and dropped-frame reports to a video display
 * InfoListener, dropping or moving analytics arguments on the way.
 */
package unnamed;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public final class VideoInfoForwarder {
    /**
     * Both deprecated overloads have empty bodies, so calls through them forward nothing.
     */
    @Deprecated
    public static void decoderInitialized(ExoPlayerVideoDisplayComponent.InfoListener infoListener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Deprecated
    public static void droppedFrames(ExoPlayerVideoDisplayComponent.InfoListener infoListener, int droppedFrames, long elapsedMs) {
    }

    public static void droppedFrames(ExoPlayerVideoDisplayComponent.InfoListener infoListener, AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        // eventTime is ignored; the frame count and elapsed time pass through unchanged.
        infoListener.onDroppedFrames(droppedFrames, elapsedMs);
    }

    public static void decoderInitialized(ExoPlayerVideoDisplayComponent.InfoListener infoListener, AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        // trackType is dropped, and eventTime.a becomes the listener's second argument.
        infoListener.onDecoderInitialized(decoderName, eventTime.a, initializationDurationMs);
    }
}
