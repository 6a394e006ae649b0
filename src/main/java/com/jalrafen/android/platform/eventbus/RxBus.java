package com.jalrafen.android.platform.eventbus;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.RetryEventsHandler;
import com.jalrafen.android.react.nativemodules.EventEmitterModule;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static RxBus _instance;

    public synchronized static RxBus getInstance() {
        if (_instance == null) {
            _instance = new RxBus();
        }
        return _instance;
    }

    /** The forms the like and list helpers call. */
    public static RxBus getSharedInstance() {
        return getInstance();
    }

    public final void send(Object event) {
        post(event);
    }

    /**
     * Serialized so posts from several threads reach subscribers one at a time; like any
     * PublishSubject it replays nothing to late subscribers.
     */
    private final Subject<Object> _bus = PublishSubject.create().toSerialized();

    /**
     * Rx subscribers always get the event first; only a GenericEvent goes on to React.
     */
    public final void post(Object event) {
        _bus.onNext(event);

        if ((event instanceof GenericEvent)) {
            GenericEvent _event = ((GenericEvent) event);
            String name = _event.name;
            WritableNativeMap data = _event.data;


            ReactNativeHost reactNativeHost = MyntraApplication.getInstance3().getReactNativeHost();
            // Emitted only when the host has a React instance and JS has subscribed to this name;
            // otherwise a retryable event is stored as pending.
            if (reactNativeHost != null && reactNativeHost.hasInstance() &&
                    EventEmitterModule.getReactSubscribedEvents().contains(name)) {
                WritableMap event1 = Arguments.createMap();
                event1.putString("name", name);
                if (data != null) {
                    event1.putMap("data", data);
                }
                ReactContext reactContext = reactNativeHost.getReactInstanceManager().getCurrentReactContext();
                if (reactContext != null) {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onNotification", event1);
                }
                if (RetryEventsHandler.INSTANCE.canRetry(name)) {
                    // The copy shares the same data map, not a duplicate.
                    GenericEvent mGenericEvent = new GenericEvent(name);
                    mGenericEvent.data = data;
                    RetryEventsHandler.INSTANCE.resetRetryCount(mGenericEvent);
                }

            } else {
                // React side is not ready or not listening; keep the event for a later retry
                if (RetryEventsHandler.INSTANCE.canRetry(name)) {
                    GenericEvent mGenericEvent = new GenericEvent(name);
                    mGenericEvent.data = data;
                    RetryEventsHandler.INSTANCE.scheduleRetry(mGenericEvent);
                }
            }
        }
    }

    /**
     * The bus as an RxJava 1 Observable, for the screens of that generation: each subscriber gets
     * the events sent from then on, until it unsubscribes.
     */
    public final rx.Observable<Object> toObservable() {
        return rx.Observable.create(subscriber -> {
            io.reactivex.disposables.Disposable disposable = _bus.subscribe(subscriber::onNext, subscriber::onError);
            subscriber.add(rx.subscriptions.Subscriptions.create(disposable::dispose));
        });
    }

    /**
     * Objects other than GenericEvent reach only the subscribers of this subject.
     */
    public final Subject getBus() {
        return _bus;
    }
}
