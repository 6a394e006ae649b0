/*
 * Adapts a Runnable to a Choreographer frame callback; the runnable runs when the frame arrives
 * and the frame time is ignored.
 */
package unnamed;

import android.view.Choreographer;

public final class FrameCallbackRunner implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackRunner(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
