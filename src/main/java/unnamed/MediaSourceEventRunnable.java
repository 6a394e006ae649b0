/*
 * Runnable that tells a listener about one media period lifecycle step. It passes the dispatcher's
 * a field and the captured period id.
 */
package unnamed;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaSourceEventRunnable implements Runnable {
    public final int type;
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final MediaSourceEventListener listener;
    public final MediaSource.MediaPeriodId mediaPeriodId;

    public MediaSourceEventRunnable(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener listener, MediaSource.MediaPeriodId mediaPeriodId, int type) {
        this.type = type;
        this.dispatcher = eventDispatcher;
        this.listener = listener;
        this.mediaPeriodId = mediaPeriodId;
    }

    @Override
    public final void run() {
        // Type 0 reports creation and type 1 reports that reading started. Every other value falls
        // out of the switch into the release call below.
        switch (this.type) {
            case 0: {
                this.listener.onMediaPeriodCreated(this.dispatcher.a, this.mediaPeriodId);
                return;
            }
            case 1: {
                this.listener.onReadingStarted(this.dispatcher.a, this.mediaPeriodId);
                return;
            }
            default: 
        }
        this.listener.onMediaPeriodReleased(this.dispatcher.a, this.mediaPeriodId);
    }
}
