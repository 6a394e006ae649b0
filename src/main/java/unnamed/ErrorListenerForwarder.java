/*
 * Static helpers that forward audio underrun reports to the video display component's internal
 * error listener.
 */
package unnamed;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public final class ErrorListenerForwarder {
    /**
     * Has an empty body, so calls to this overload forward nothing.
     */
    @Deprecated
    public static void audioTrackUnderrun(ExoPlayerVideoDisplayComponent.InternalErrorListener internalErrorListener, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public static void audioTrackUnderrun(ExoPlayerVideoDisplayComponent.InternalErrorListener internalErrorListener, AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // eventTime is dropped; only the buffer size and the two timings reach the listener.
        internalErrorListener.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }
}
