/*
 * Runnable that sends one decoder-counters event through an audio renderer event dispatcher. The
 * type code fixed at construction picks which event it sends.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class AudioEventRunnable implements Runnable {
    public final int type;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public AudioEventRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int type) {
        this.type = type;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
        // Type 0 matches the empty case and leaves the switch to reach the code below. Every other
        // value takes the default branch and passes the counters to b.c.
        switch (this.type) {
            default: {
                AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
                eventDispatcher.b.c(this.counters);
                return;
            }
            case 0: 
        }
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        DecoderCounters decoderCounters = this.counters;
        // Entering and leaving the counters' monitor, even with an empty body, makes writes done
        // earlier under the same lock visible before b.l reads them.
        synchronized (decoderCounters) {
        }
        eventDispatcher.b.l(decoderCounters);
    }
}
