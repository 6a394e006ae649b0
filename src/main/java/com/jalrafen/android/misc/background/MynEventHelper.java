/*
 * Builds an event from a name off the main thread, then fills in missing screen details and
 * dispatches it to analytics, AppsFlyer and missions on the main thread. trackEvent runs the
 * callable on the io scheduler and observes the result on the main thread. Its success handler
 * calls enrichEvent before any sending, so outgoing analytics events carry the variant and screen
 * type. Errors are logged, and the observer disposes itself after either outcome.
 */
package com.jalrafen.android.misc.background;

import android.text.TextUtils;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.appsflyer.AppsFlyerEventManager;
import com.jalrafen.android.misc.event.GenericEvent;
import com.jalrafen.android.missions.MissionsHelper;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import unnamed.MultiTaskCallable;

public class MynEventHelper {

    /**
     * Returns at once without doing anything for a null or empty name, and all work after that is
     * asynchronous.
     */
    public static void trackEvent(final String eventName, final String variant) {
        if(!TextUtils.isEmpty(eventName)) {

            MultiTaskCallable callable = new MultiTaskCallable(2, eventName);
            // subscribeOn makes the callable itself run on the io thread pool, keeping event
            // building off the caller's thread.
            Single single = new SingleFromCallable<>(callable).subscribeOn(Schedulers.io());
            Scheduler scheduler = AndroidSchedulers.mainThread();
            new SingleObserveOn<>(single, scheduler).subscribe(new DisposableSingleObserver() {
                @Override
                public final void onError(Throwable e) {
                    L.logException(e);
                    dispose();
                }

                @Override
                public final void onSuccess(Object o) {
                    // A null result skips every send but still reaches dispose below.
                    GenericEvent event = (GenericEvent) o;
                    if (event != null) {
                        try {
                            // An exception from enrichment or any send is caught and logged, which
                            // also skips the sends after it.
                            enrichEvent(event, variant);

                            if (event.mynacoEvent != null) {
                                AnalyticsHelper.sendEvent(event.mynacoEvent);
                                if (!TextUtils.isEmpty(eventName)) {
                                    // The missions payload is sent only when an analytics event
                                    // exists.
                                    MissionsHelper.Companion.getInstance().sendPayload(eventName);
                                }
                            }
                            // AppsFlyer sending does not depend on whether an analytics event was
                            // present.
                            if (event.appsFlyerEvent != null) {
                                AppsFlyerEventManager.sendEvent(event.appsFlyerEvent);
                            }
                        } catch (Exception e) {
                            L.logException(e);
                        }
                    }
                    dispose();
                }
            });
        }
    }

    /**
     * Mutates the event in place. A screen with a null variant and the variant "B" ends up with
     * "B", while an existing variant is kept.
     */
    public static void enrichEvent(GenericEvent genericEvent, String variant) {

        MynacoEvent event = genericEvent.mynacoEvent;

        if(event != null){
            if(event.screen != null) {
                if(event.screen.variant == null && variant !=null) {
                    event.screen.variant= variant;
                }
            }
        }

        //Analytics driven screen type enrichment
        if(event != null && event.type != null){
           // A Screen created here comes after the variant step, so a new screen never receives
           // the variant.
           if(event.screen == null) {
               event.screen = new Screen();
           }
           // Only an empty screenType is filled: type "click" with an empty screenType gives
           // "click", and an existing value stays.
           if(TextUtils.isEmpty(genericEvent.mynacoEvent.screen.screenType)) {
               genericEvent.mynacoEvent.screen.screenType = event.type;
           }
        }
    }
}
