package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class AudioPositionRunnable implements Runnable {
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final int rendererIndex;
    public final long elapsedMs;
    public final long bytesLoaded;

    public AudioPositionRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, int n, long l, long l2) {
        this.dispatcher = eventDispatcher;
        this.rendererIndex = n;
        this.elapsedMs = l;
        this.bytesLoaded = l2;
    }

    @Override
    public final void run() {
        // Values are fixed at construction, so the call reports them as they were when posted, not
        // when run.
        this.dispatcher.b.i(this.rendererIndex, this.elapsedMs, this.bytesLoaded);
    }
}
