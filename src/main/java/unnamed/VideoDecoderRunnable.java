/*
 * Runnable that sends one decoder-counters event through a video renderer event dispatcher. The
 * type code fixed at construction picks which event it sends.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoDecoderRunnable implements Runnable {
    public final int type;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public VideoDecoderRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int type) {
        this.type = type;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
        // Type 0 matches the empty case and leaves the switch to reach the code below. Every other
        // value takes the default branch and passes the counters to b.n.
        switch (this.type) {
            default: {
                VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
                eventDispatcher.b.n(this.counters);
                return;
            }
            case 0: 
        }
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        DecoderCounters decoderCounters = this.counters;
        // Entering and leaving the counters' monitor, even with an empty body, makes writes done
        // earlier under the same lock visible before b.j reads them.
        synchronized (decoderCounters) {
        }
        eventDispatcher.b.j(decoderCounters);
    }
}
