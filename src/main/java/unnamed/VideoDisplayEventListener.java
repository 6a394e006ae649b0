/*
 * Event listener that passes each event, together with the ExoPlayer display component, to one of
 * the component's two static handlers.
 */
package unnamed;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * Forwards {@link Event events} to one of the two handlers of
 * {@link ExoPlayerVideoDisplayComponent}, chosen by the identifier.
 */
public final class VideoDisplayEventListener implements EventListener {

    public final ExoPlayerVideoDisplayComponent exoPlayerVideoDisplayComponent;
    public final int identifier;

    public VideoDisplayEventListener(ExoPlayerVideoDisplayComponent exoPlayerVideoDisplayComponent, int identifier) {
        this.identifier = identifier;
        this.exoPlayerVideoDisplayComponent = exoPlayerVideoDisplayComponent;
    }

    @Override
    public void processEvent(Event event) {
        // Only identifier 0 selects handler a; every other value, including negative ones, goes to
        // b.
        if (identifier == 0) {
            ExoPlayerVideoDisplayComponent.a(exoPlayerVideoDisplayComponent, event);
        } else {
            ExoPlayerVideoDisplayComponent.b(exoPlayerVideoDisplayComponent, event);
        }
    }
}
