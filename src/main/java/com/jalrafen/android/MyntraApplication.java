/*
 * Sets up the process at launch and reacts to process-wide foreground and background changes.
 * onCreate stops early if required splits are missing. Otherwise it starts crash reporting, then
 * optionally the React host, the image pipeline, CYFMonitor, lifecycle observers and Helpshift,
 * timing each step into the "Cold_launch" trace, and hands the remaining setup to a low-priority
 * thread. ProcessLifecycleOwner drives onAppForeground and onAppBackground, which send launch and
 * deep-link analytics and schedule event flushes. The Foreground callback updates session
 * counters, refetches the cart and clears a pending rating notification.
 */
package com.jalrafen.android;

import android.app.NotificationManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.net.Uri;
import android.webkit.WebView;

import com.akamai.botman.CYFMonitor;
import com.bugsnag.BugsnagReactNative;
import com.bugsnag.android.Bugsnag;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.CallbackManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.LaunchEventHelper;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.analytics.external.ExternalEventWorker;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.EventHelper;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.CacheEventHelper;
import com.jalrafen.android.injection.component.ApplicationComponent;
import com.jalrafen.android.injection.component.DaggerApplicationComponent;
import com.jalrafen.android.injection.module.ApplicationModule;
import com.jalrafen.android.intentservices.FlushEventService;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.beacon.MyntraBeaconBasedNotificationScheduler;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.Host;
import com.jalrafen.android.utils.image.PipelineHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.impl.CartService;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Application entry point.
 * Sets a default uncaught exception handler for all threads in the VM
 */
public class MyntraApplication extends LazyGettersLegacyApplication
        implements
        LifecycleObserver,
        ReactApplication,
        Foreground.Listener {

    /**
     * Volatile is required for the double-checked locking in getApplicationComponent, so other
     * threads never see a partly built component.
     */
    private static volatile ApplicationComponent applicationComponent;

    /**
     * Stays null when the REMOVE_REACT preference is true, and getReactNativeHost then returns
     * null.
     */
    public Host host;

    /**
     * Created once when the class loads and shared by the React host and getCallbackManager.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Replaced with a new CartService on every foreground transition and dropped in onTerminate.
     */
    private CartService mCartService;

    public MyntraApplication() {
        // Installed in the constructor, before onCreate runs, so uncaught exceptions on any thread
        // during startup already reach GlobalExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
    }

    @Override
    public void onCreate() {
        // When required splits are missing, the app is disabled and this returns before
        // super.onCreate, so none of the setup below runs.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();

        // Starts the trace that each later putTraceMetric call adds elapsed milliseconds to.
        AppPerformanceManager.getInstance().startTrace("Cold_launch");

        MYNSchedulars.initSchedulers();
        BugsnagReactNative.start(this);
        // Bugsnag sends an error only when this callback returns true, so only errors named
        // com.bugsnag.JavaScriptException are reported through it.
        Bugsnag.beforeNotify(error -> isJavaScriptException(error));

        // initialise react
        long reactStart = System.currentTimeMillis();
        // The flag defaults to false, so React loads unless REMOVE_REACT is set; the metric below
        // is recorded in both cases, as near zero when skipped.
        if (!SharedPreferenceHelper.getBoolean("com.jalrafen.android", "REMOVE_REACT", false)) {
            SoLoader.b(this);
            host = new Host(this, callbackManager);
            host.a().b();
        }
        AppPerformanceManager.getInstance().putTraceMetric("initialized react", System.currentTimeMillis() - reactStart);

        long fabricStart = System.currentTimeMillis();
        // The Crashlytics core is explicitly built as enabled.
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build());
        AppPerformanceManager.getInstance().putTraceMetric("initialized fabric", System.currentTimeMillis() - fabricStart);

        // The guard prevents a second Fresco initialisation if something earlier in the process
        // already set it up; the metric is recorded only when init happens here.
        if (!Fresco.hasBeenInitialized()) {
            long frecsoStart = System.currentTimeMillis();
            Fresco.initialize(this, PipelineHelper.createImagePipelineConfig(this));
            AppPerformanceManager.getInstance().putTraceMetric("initialized fresco", System.currentTimeMillis() - frecsoStart);
        }

        long akamaiStart = System.currentTimeMillis();
        CYFMonitor.initialize(this);
        AppPerformanceManager.getInstance().putTraceMetric("initialized akamai", System.currentTimeMillis() - akamaiStart);

        // Lets the ON_START and ON_STOP methods below fire for whole-process transitions rather
        // than per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // WebView debugging turns on when the DEBUG_WEBVIEWS preference is set; a RuntimeException
        // is logged instead of aborting onCreate.
        if ("release".contentEquals("qa") || "release".contentEquals("fox")
                || SharedPreferenceHelper.getBoolean("com.jalrafen.android", "DEBUG_WEBVIEWS", false)) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (RuntimeException e) {
                L.logError(e.getMessage());
            }
        }

        // Registers this for onBecameForeground, separately from the lifecycle observer added
        // above.
        Foreground.install(this).listeners.add(this);
        long helpshiftStart = System.currentTimeMillis();
        initHelpShift();
        AppPerformanceManager.getInstance().putTraceMetric("initialized helpshift", System.currentTimeMillis() - helpshiftStart);

        // DeferredInitialisation runs on its own minimum-priority thread, off the main thread; a
        // failure to start it is reported to Crashlytics and does not crash onCreate.
        Thread thread = new Thread() {
            @Override
            public void run() {
                DeferredInitialisation.initialise(MyntraApplication.this);
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        try {
            thread.start();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static boolean isJavaScriptException(final com.bugsnag.android.Error error) {
        // Compares the exception name ignoring case, so any casing of the JavaScript exception
        // class name matches.
        return error.getExceptionName().equalsIgnoreCase("com.bugsnag.JavaScriptException");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on devices this shutdown and
        // token save do not run.
        Fresco.shutDown();
        TokenManager.getInstance().saveTokens();
        mCartService = null;
    }

    public static MyntraApplication getInstance2() {
        // Casts the base class's static instance, so it throws ClassCastException if that instance
        // is not this type.
        return (MyntraApplication) MyntraBaseApplication.instance;
    }

    public static ApplicationComponent getApplicationComponent() {
        // The unsynchronised check skips locking once built, and the second check inside the lock
        // stops two threads from each building a component.
        if (applicationComponent == null) {
            synchronized (MyntraApplication.class) {
                if (applicationComponent == null) {
                    applicationComponent = DaggerApplicationComponent.builder()
                            .applicationModule(new ApplicationModule(((MyntraApplication) instance)))
                            .build();
                }
            }
        }
        return applicationComponent;
    }

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public final ReactNativeHost getReactNativeHost() {
        return host;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // The worker serves here only as a holder for the event polled from the queue.
        ExternalEventWorker appLaunchLogEventWorker = new ExternalEventWorker();
        String userId = null;

        Map<String, Object> appLaunchMap = new HashMap<>();
        appLaunchMap.put("eventName", "appLaunch");
        appLaunchMap.put("eventType", "appLaunch");

        // userId stays null for a signed-out user and is passed as null to trackLaunchEvent.
        if (UserProfileManager.getInstance().getUser() != null) {
            userId = UserProfileManager.getInstance().getUser().uidx;
        }

        String pushNotificationURL;
        // Only one queued event is taken per foreground. Its query becomes both url and referrer
        // only when its type is push-notification or deep-link.
        if (ExternalEventQueue.getInstance().hasPending()) {
            appLaunchLogEventWorker.eventData = (EventData) ExternalEventQueue.getInstance().poll();
            if (appLaunchLogEventWorker.eventData.getType().equalsIgnoreCase("push-notification")
                    || appLaunchLogEventWorker.eventData.getType().equalsIgnoreCase("deep-link")) {
                pushNotificationURL = appLaunchLogEventWorker.eventData.getQuery();
                appLaunchMap.put("url", pushNotificationURL);
                appLaunchMap.put("referrer", pushNotificationURL);
            }
        }

        //trigger app launch analytics
        new LaunchEventHelper().trackLaunchEvent("app-launch", appLaunchMap, userId);

        // reset retry count
        ExternalEventWorker.resetRetryCount();

        // trigger deep-link analytics
        try {
            // eventData is null when nothing was queued, so the deep-link event is skipped.
            if (appLaunchLogEventWorker.eventData != null
                    && appLaunchLogEventWorker.eventData.getType().equalsIgnoreCase("deep-link")) {

                Map<String, Object> deepLinkPayload = new HashMap<>();
                deepLinkPayload.put("eventName", "DeepLink");
                deepLinkPayload.put("eventType", "DeepLink");
                pushNotificationURL = appLaunchLogEventWorker.eventData.getQuery();
                EventData eventData = appLaunchLogEventWorker.eventData;
                // A null or empty mData becomes "", so the contains checks below cannot throw.
                String application = StringUtils.isEmpty(eventData.mData) ? "" : eventData.mData;
                Map<String, Object> referrerPayload = new HashMap<>();
                // Referrer is added only for campaign-style data; for example, mData
                // "x?utm_source=a" gets a referrer in both maps, while "x?id=5" gets only url.
                if (application.contains("utm_campaign")
                        || application.contains("utm_source")
                        || application.contains("utm_medium")
                        || application.contains("utm_term")
                        || application.contains("utm_content")
                        || application.contains("gclid")) {
                    deepLinkPayload.put("referrer", application);
                    referrerPayload.put("referrer", application);
                }

                deepLinkPayload.put("url", application);
                referrerPayload.put("url", application);

                // If parsing or building throws, a minimal event with just the type and query
                // label is sent instead, and a failure of that event is swallowed.
                try {
                    // Uri.parse throws on a null query, which sends control to the fallback. The
                    // label joins path and query with nothing between them, so "/shop" and "q=1"
                    // give "/shopq=1".
                    Uri uri = Uri.parse(pushNotificationURL);
                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                            .setLabel(uri.getPath() + uri.getQuery())
                            .setPayload(deepLinkPayload)
                            .putPayload("url", application)
                            .putPayload("referrer", application)
                            .setDataSet(null, null, null, referrerPayload)
                            .setPersistent(false)
                            .setType("deep-link")
                            .setCategory("Deep Link")
                            .setAction("Open")
                            .build());
                } catch (Exception e) {
                    try {
                        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                .setType(appLaunchLogEventWorker.eventData.getType())
                                .setPersistent(false)
                                .setLabel(appLaunchLogEventWorker.eventData.getQuery())
                                .build());
                    } catch (Exception ignored) {
                        // ignore failure of the generic event
                    }
                }
            }
        } catch (Exception e) {
            L.logException(e);
        }

        // run the foreground handler in the background, observe on the main thread
        Observable observable = Observable.just(true).b(Schedulers.b());
        // The handler is the map function applied to a single true value, with its result
        // delivered on the main thread.
        ApplicationForegroundHandler handler = new ApplicationForegroundHandler(this);
        // Repeats RxJava's own null checks because the operator chain is assembled by hand from
        // ObservableMap and ObservableOnErrorReturn.
        ObjectHelper.requireNonNull(handler, "mapper is null");
        Observable mappedObservable = RxJavaPlugins.onAssembly(new ObservableMap(observable, handler))
                .a(AndroidSchedulers.mainThread());
        // On error, the throwable is logged and replaced by the Observable that
        // logErrorAndReturnEmpty returns, so the error does not propagate.
        Function function = (Function<Throwable, Observable>) e -> logErrorAndReturnEmpty(e);
        ObjectHelper.requireNonNull(function, "valueSupplier is null");
        RxJavaPlugins.onAssembly(new ObservableOnErrorReturn(mappedObservable, function)).d();

        //post an event for generic app foreground actions
        RxBus.getInstance().post(GenericEvent.create("onAppForeground"));
    }

    private static Observable logErrorAndReturnEmpty(Throwable throwable) throws Exception {
        L.logThrowable(throwable);
        return Observable.a();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {

        // Schedules a flush of queued analytics each time the whole app leaves the foreground.
        FlushEventService.scheduleFlush();

        // Stats are reported only when both the Configurator flag and the A/B test allow live
        // config updates.
        if (Configurator.getInstance().enableLiveConfigUpdate && MYNABTest.isLiveConfigUpdateEnabled()) {
            EventHelper.getInstance().reportStats();
        }

    }


    @Override
    public final void onBecameForeground() {
        long notificationsStart = System.currentTimeMillis();
        // The metric records how long scheduling beacon-based notifications takes at the start of
        // each session.
        MyntraBeaconBasedNotificationScheduler.scheduleNotifications();
        AppPerformanceManager.getInstance().putTraceMetric("onAppSessionStarted", System.currentTimeMillis() - notificationsStart);

        // Advance the invited session count until it reaches three
        int count = SharedPreferenceHelper.getInt(null, "INVITED_SESSION_COUNT", 0);
        // The counter stops at three, going 0 to 1 to 2 to 3 and then staying at 3.
        if (count < 3) {
            SharedPreferenceHelper.putInt(null, "INVITED_SESSION_COUNT", count + 1);
        }

        //Display Try On coach mark for first three sessions
        if (SharedPreferenceHelper.getInt("com.jalrafen.android", "VIRTUAL_TRY_ON_SESSION_COUNT", 0) < 3) {
            // This only sets the flag to true while VIRTUAL_TRY_ON_SESSION_COUNT is below three;
            // nothing here raises that count or clears the flag.
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_TRY_ON_COACHMARK", true);
        }
        mCartService = new CartService();
        // A null callback means the fetched cart is not handled here.
        mCartService.fetchCart((ServiceCallback) null);

        // cancel rating notification if still present
        final int id = SharedPreferenceHelper.getInt("com.jalrafen.sharedpreferences", "RATING_NOTIFICATION_ID", -1);
        // -1 is the sentinel for no pending rating notification. Resetting it after cancel means
        // later foregrounds do not cancel the same id again.
        if (id != -1) {
            //Cancel the notification and reset it in SharedPreferences
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
            SharedPreferenceHelper.putInt("com.jalrafen.sharedpreferences", "RATING_NOTIFICATION_ID", -1);
        }

        // send the cache event
        new CacheEventHelper().sendCacheEvent();
    }
}
