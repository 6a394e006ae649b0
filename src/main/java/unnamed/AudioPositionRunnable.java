/*
 * Runnable that passes a renderer index and two long values to the audio dispatcher's b.i when
 * run.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class AudioPositionRunnable implements Runnable {
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final int rendererIndex;
    public final long elapsedMs;
    public final long bytesLoaded;

    public AudioPositionRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, int rendererIndex, long elapsedMs, long bytesLoaded) {
        this.dispatcher = eventDispatcher;
        this.rendererIndex = rendererIndex;
        this.elapsedMs = elapsedMs;
        this.bytesLoaded = bytesLoaded;
    }

    @Override
    public final void run() {
        // All three arguments are final fields, so the call reports the values given to the
        // constructor, not values read at run time.
        this.dispatcher.b.i(this.rendererIndex, this.elapsedMs, this.bytesLoaded);
    }
}
