package com.jalrafen.android.interfaces;

import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;

/**
 * Implementers expose their Screen and the Referrer that led to it.
 */
public interface ScreenDelegate {

    Screen getScreen();

    /** The older name of getScreen, used by the fragments of that generation. */
    default Screen getScreenData() {
        return getScreen();
    }

    /**
     * The referrer to give the event; Activity.getReferrer() already names the launching Uri.
     */
    Referrer getScreenReferrer(MynacoEvent event);

    /**
     * Load events the screen collects to send later, by key; null when it sends them at once.
     */
    default java.util.Map<String, MynacoEvent> getEventsMap() {
        return null;
    }
}
