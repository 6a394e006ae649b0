/*
 * Runnable that reports one load event for a media source to a listener. It passes the
 * dispatcher's a and b fields together with the load info and media data captured at construction.
 */
package unnamed;

import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaLoadEventRunnable implements Runnable {
    public final int type;
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final MediaSourceEventListener listener;
    public final MediaSourceEventListener.LoadEventInfo loadEventInfo;
    public final MediaSourceEventListener.MediaLoadData mediaLoadData;

    public MediaLoadEventRunnable(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, int type) {
        this.type = type;
        this.dispatcher = eventDispatcher;
        this.listener = listener;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void run() {
        // Type 0 reports a start, and every value other than 0 or 1 reports a cancellation. Type 1
        // falls through its empty case to the completed call after the switch.
        switch (this.type) {
            default: {
                this.listener.onLoadCanceled(this.dispatcher.a, this.dispatcher.b, this.loadEventInfo, this.mediaLoadData);
                return;
            }
            case 0: {
                this.listener.onLoadStarted(this.dispatcher.a, this.dispatcher.b, this.loadEventInfo, this.mediaLoadData);
                return;
            }
            case 1: 
        }
        this.listener.onLoadCompleted(this.dispatcher.a, this.dispatcher.b, this.loadEventInfo, this.mediaLoadData);
    }
}
