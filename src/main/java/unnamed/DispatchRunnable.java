/*
 * Runnable that delivers an int code to one of two targets when run, so that the delivery can be
 * posted to another thread; the id decides how the target object is cast.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class DispatchRunnable implements Runnable {

    public final Object target;
    public final int code;
    public final int id;

    public DispatchRunnable(final int code, final Object target, final int id) {
        super();
        this.id = id;
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        // id 0 expects a font callback and every other id expects an audio event dispatcher; a
        // mismatched target throws ClassCastException.
        switch (this.id) {
            case 0:
                final ResourcesCompat.FontCallback fcb = (ResourcesCompat.FontCallback) this.target;
                fcb.c(this.code);
                break;
            default:
                final AudioRendererEventListener.EventDispatcher ed = (AudioRendererEventListener.EventDispatcher) this.target;
                ed.b.a(this.code);
                break;
        }
    }
}
