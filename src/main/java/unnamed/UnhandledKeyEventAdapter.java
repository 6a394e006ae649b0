/*
 * Adapts an androidx compat unhandled-key listener to the platform View listener interface,
 * passing each view and key event straight through. This lets a compat listener be registered on
 * API levels that have the platform callback.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyEventAdapter implements View.OnUnhandledKeyEventListener {
    public final ViewCompat.OnUnhandledKeyEventListenerCompat compatListener;

    public UnhandledKeyEventAdapter(ViewCompat.OnUnhandledKeyEventListenerCompat onUnhandledKeyEventListenerCompat) {
        this.compatListener = onUnhandledKeyEventListenerCompat;
    }

    @Override // android.view.View.OnUnhandledKeyEventListener
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // The compat listener's result alone decides whether the event counts as handled.
        return this.compatListener.onUnhandledKeyEvent(view, keyEvent);
    }
}
