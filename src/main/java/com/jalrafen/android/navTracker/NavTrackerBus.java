/*
 * A single process-wide channel that passes NavigationData from publishers to callback subscribers
 * through an RxJava PublishSubject. Being a PublishSubject, it keeps no history, so a subscriber
 * receives only items published after it subscribed.
 */
package com.jalrafen.android.navTracker;

import com.jalrafen.armitage.Model.NavigationData;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class NavTrackerBus {
    private final Subject<NavigationData> _bus = PublishSubject.create();
    private static NavTrackerBus navTrackerBusInstance = null;

    /**
     * Creates the instance on first call, with no locking.
     */
    public static NavTrackerBus getInstance() {
        if (navTrackerBusInstance == null) {
            navTrackerBusInstance = new NavTrackerBus();
        }
        return navTrackerBusInstance;
    }

    public interface OnEventCallback {
        void onEvent(Object e);

        void onError(String e);
    }

    /**
     * The subscription is not returned or disposed, so the callback stays attached for the life of
     * the bus; errors reach it as strings, and completion is ignored.
     */
    public final void subscribe(final OnEventCallback onEventCallback) {
        _bus.subscribe(new LambdaObserver<NavigationData>(onEventCallback::onEvent,
                error -> onEventCallback.onError(error.toString()), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public final void publish(NavigationData navData) {
        // PublishSubject delivers the item to each current subscriber on the calling thread before
        // returning.
        _bus.onNext(navData);
    }
}
