/*
 * Routes each analytics event to the enabled senders. MynACoWorkerThread installs a MynACoHandler
 * on its looper. When onConfigUpdated fires, queued events are drained from MynacoEventQueue and
 * posted to that handler, which wraps each one in a Dispatcher and calls dispatchToAllSenders. For
 * each tool key in MynACo's tool list, the matching send method checks MynacoDataProvider's
 * per-tool ID lists, picks a builder from substrings of the event type, builds a result set and
 * passes it to the sender. dispatchWithCallback is the direct path used by MynACo.dispatchEvent,
 * and PushEventDispatcher sends push events through a separately configured tracker.
 */
package com.jalrafen.mynaco;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrafen.mynaco.builders.impl.FBEventBuilder;
import com.jalrafen.mynaco.builders.impl.FirebaseECommerceEventBuilder;
import com.jalrafen.mynaco.builders.impl.FirebaseECommerceScreenEventBuilder;
import com.jalrafen.mynaco.builders.impl.FirebaseScreenEventBuilder;
import com.jalrafen.mynaco.builders.impl.GAECommerceEventBuilder;
import com.jalrafen.mynaco.builders.impl.GAECommerceScreenEventBuilder;
import com.jalrafen.mynaco.builders.impl.GAEventBuilder;
import com.jalrafen.mynaco.builders.impl.GAScreenEventBuilder;
import com.jalrafen.mynaco.builders.impl.MAEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FBEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAECommerceEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAECommerceScreenEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAScreenEventResultSet;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.provider.MynacoDataProvider;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.network.services.IMynacoServiceUpdate;
import com.jalrafen.mynaco.senders.FBSender;
import com.jalrafen.mynaco.senders.FirebaseSender;
import com.jalrafen.mynaco.senders.GASender;
import com.jalrafen.mynaco.senders.GATrackerNotification;
import com.jalrafen.mynaco.senders.MASender;
import com.jalrafen.mynaco.utils.GAEventBlocker;
import com.jalrafen.mynaco.utils.MynACoUtility;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import java.lang.ref.WeakReference;

/**
 * Class will act as central point for dispatching any analytical event to registered tools.
 * It will make sure that event gets sent to selected tool only.
 */

public class MynACoDispatcher implements IMynacoServiceUpdate {
    private static final String TAG = "MynACoDispatcher";

    /**
     * The dispatcher, its worker thread and the handler are static, so each is created at most
     * once per process and shared by every caller.
     */
    private static MynACoDispatcher mynACoDispatcher;
    private static MynACoWorkerThread mynACoWorkerThread;
    private static MynACoHandler mHandler;

    /**
     * Rewritten on every updateJobTag call; the last call wins.
     */
    private static String mJobTag;

    /**
     * Creates the dispatcher first and then the worker, so the worker receives this instance as
     * its config-update listener; later calls return the same object and ignore the context.
     */
    public static MynACoDispatcher getInstance(@NonNull Context context) {
        if (mynACoDispatcher == null) {
            mynACoDispatcher = new MynACoDispatcher();
            startWorkerThread(context);
        }
        return mynACoDispatcher;
    }

    public static void updateJobTag(@NonNull Context context) {
        context.getApplicationContext();
        // With package name "com.example.app" the tag is "com.example.app.mynaco"; with an empty
        // package name it becomes "mynaco-" plus the current epoch milliseconds, which differs on
        // each call.
        if (TextUtils.isEmpty(context.getPackageName())) {
            mJobTag = "mynaco" + "-" + System.currentTimeMillis();
        } else {
            mJobTag = context.getPackageName() + ".mynaco";
        }
    }

    /**
     * Push events skip the tool list and go only through the GA push path, after the same
     * category/action/label block check the other paths use; any exception from the check or the
     * send is caught here, so this method never throws for a failed send.
     */
    public static void sendPushEvent(MynacoEvent myntraEvent, Context applicationContext, GAToolConfigurator configurator) {
        MynACoDispatcher.PushEventDispatcher dispatcher = new MynACoDispatcher.PushEventDispatcher(myntraEvent);
        try {
            //update the block checking
            if (!GAEventBlocker.getInstance().isBlocked(myntraEvent.category, myntraEvent.action, myntraEvent.label)) {
                PushEventDispatcher.dispatchGaPushEvent(dispatcher, applicationContext, myntraEvent.category, myntraEvent.action, myntraEvent.label, myntraEvent.value, myntraEvent.nonInteractive, configurator);
            }
        } catch (Exception nce) {
            nce.getMessage();
        }
    }


    public static void startWorkerThread(@NonNull Context context) {
        // Starts the worker only once. Its onLooperPrepared runs on the new thread, creates the
        // handler and hands it back through setHandler, so mHandler stays null until that thread
        // has started running.
        if (mynACoWorkerThread == null) {
            mynACoWorkerThread = new MynACoWorkerThread(mynACoDispatcher, context);
            mynACoWorkerThread.start();
        }
    }

    @Override
    public final void onConfigUpdated(Context context) {
        MynacoEventQueue eventQueue = MynacoEventQueue.getInstance();

        // Drains the whole queue in one call; each event is posted as message code 1 with a
        // one-second delay. While mHandler is still null, polled events are taken off the queue
        // without being posted.
        while ((eventQueue != null) && eventQueue.hasEvents()) {
            final MynacoEvent myntraEvent = eventQueue.poll();
            if (myntraEvent != null) {
                if (mHandler != null) {
                    // Code 1 is the only code MynACoHandler.handleMessage dispatches; other codes
                    // fall through to the base Handler.
                    Message message = mHandler.obtainMessage(1, myntraEvent);
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    }

    public static MynACoHandler getHandler() {
        return mHandler;
    }

    public static void setHandler(MynACoHandler mHandler) {
        MynACoDispatcher.mHandler = mHandler;
    }

    /**
     * Wraps one event together with the MynACo whose tool list dispatchWithCallback checks; the
     * event-only constructor leaves that instance null.
     */
    public static class Dispatcher {

        private MynacoEvent mynacoEvent;
        private MynACo mynACoInstance;


        /**
         * Leaves mynACoInstance null, so it fits only dispatchToAllSenders and the send methods,
         * which never read that field.
         */
        public Dispatcher(MynacoEvent myntraEvent) {
            this.mynacoEvent = myntraEvent;
        }

        /**
         * A null instance falls back to the process-wide MynACo, so dispatchWithCallback can
         * always read a tool list.
         */
        public Dispatcher(MynACo mynACoInstance, MynacoEvent myntraEvent) {
            this.mynacoEvent = myntraEvent;
            this.mynACoInstance = mynACoInstance;
            if (mynACoInstance == null) {
                this.mynACoInstance = MynACo.getInstance();
            }
        }

        public Dispatcher(MynACo mynACoInstance) {
            this.mynACoInstance = mynACoInstance;
            if (mynACoInstance == null) {
                this.mynACoInstance = MynACo.getInstance();
            }
        }


        /**
         * Reads tools from the global MynACo rather than the dispatcher's own instance and sends
         * in the order GA, MA, FB, FBA. Each send has its own try block, so one tool's exception
         * does not stop the others. Because the FBA send can overwrite the event type, running it
         * last means the other three see the original type.
         */
        public static void dispatchToAllSenders(final Dispatcher dispatcher, final Context applicationContext) {
            if (MynACo.getInstance().getTools().contains("GA")) {
                //update the block checking
                if (!GAEventBlocker.getInstance().isBlocked(dispatcher.mynacoEvent.category,
                        dispatcher.mynacoEvent.action, dispatcher.mynacoEvent.label)) {
                    try {
                        dispatcher.sendGoogleAnalyticsEvent(applicationContext);
                    } catch (Exception nce) {
                        nce.getMessage();
                    }
                }
            }

            if (MynACo.getInstance().getTools().contains("MA")) {
                try {
                    dispatcher.sendMaEvent(applicationContext);
                } catch (Exception nce) {
                    nce.getMessage();
                }
            }

            if (MynACo.getInstance().getTools().contains("FB")) {
                try {
                    dispatcher.sendFacebookEvent(applicationContext);
                } catch (Exception nce) {
                    nce.getMessage();
                }
            }

            if (MynACo.getInstance().getTools().contains("FBA")) {
                try {
                    dispatcher.sendFirebaseAnalyticsEvent(applicationContext);
                } catch (Exception nce) {
                    nce.getMessage();
                }
            }
        }

        /**
         * The direct path used by MynACo.dispatchEvent. Apart from the catches inside the send
         * methods, nothing is caught here, so a MynacoException from building the MA event reaches
         * the caller. The MA leg uses sendEventWithCallback so the caller's callback gets the
         * outcome.
         */
        public static void dispatchWithCallback(final Dispatcher dispatcher, final Context context, final ServiceCallback serviceCallback) throws MynacoException {
            FirebaseAnalytics fba;
            if (dispatcher.mynACoInstance.getTools().contains("GA")) {
                //update the block checking
                if (!GAEventBlocker.getInstance().isBlocked(dispatcher.mynacoEvent.category, dispatcher.mynacoEvent.action, dispatcher.mynacoEvent.label)) {
                    // For "push-notification-received" events, a parameterless Firebase Analytics
                    // event naming the tool is logged before the GA send, and another before the
                    // MA send.
                    if (TextUtils.equals(dispatcher.mynacoEvent.type, "push-notification-received")) {
                        fba = FirebaseAnalytics.getInstance(context);
                        fba.logEvent("event_sent_ga", null);
                    }
                    dispatcher.sendGoogleAnalyticsEvent(context);
                }
            }
            if (dispatcher.mynACoInstance.getTools().contains("MA")) {
                if (TextUtils.equals(dispatcher.mynacoEvent.type, "push-notification-received")) {
                    fba = FirebaseAnalytics.getInstance(context);
                    fba.logEvent("event_sent_ma", null);
                }
                MASender masender = MASender.getInstance(context);
                MynacoDataProvider maDataProvider = MynacoDataProvider.getInstance();

                // Types listed in MAEventIDList are kept out of MA; sendMaEvent applies the same
                // rule on the handler path.
                if ((masender != null) && (!maDataProvider.MAEventIDList.contains(dispatcher.mynacoEvent.type))) {
                    MAEventBuilder maEventBuilder = MAEventBuilder.create();
                    maEventBuilder.setEvent(dispatcher.mynacoEvent);
                    maEventBuilder.setEventType(dispatcher.mynacoEvent.type);
                    EventResultset maEvent = maEventBuilder.build(context);
                    // The persistence flag is set on the shared sender right before each send, so
                    // it reflects the event being sent now.
                    masender.setPersistent(dispatcher.mynacoEvent.isPersistent);
                    masender.sendEventWithCallback((MAEventResultSet) maEvent, context, serviceCallback);
                }
            }

            if (dispatcher.mynACoInstance.getTools().contains("FB")) {
                dispatcher.sendFacebookEvent(context);
            }
            if (dispatcher.mynACoInstance.getTools() != null && dispatcher.mynACoInstance.getTools().contains("FBA")) {
                dispatcher.sendFirebaseAnalyticsEvent(context);
            }

        }

        /**
         * Sends Google Analytics event
         *
         * @param applicationContext context
         */
        public final void sendGoogleAnalyticsEvent(@NonNull final Context applicationContext) {
            MynacoDataProvider gaDataProvider = MynacoDataProvider.getInstance();
            GASender googleAnalyticsSender = GASender.getInstance(applicationContext);
            // Types in GAEventIDList are excluded. The branch is chosen by substrings of type, for
            // example "home-screen-load" goes to the screen builder, "ecommerce-screen-load" to
            // the ecommerce screen builder, "ecommerce-add" to the ecommerce event builder, and
            // "button-click" to the plain event builder.
            if ((googleAnalyticsSender != null) && (!gaDataProvider.GAEventIDList.contains(mynacoEvent.type))) {
                //Handle the screen load event
                if (mynacoEvent.type.contains("screen-load")
                        && !mynacoEvent.type.contains("ecommerce-screen-load")) {
                    // Only this branch catches a MynacoException from building; in the other
                    // branches it leaves the method.
                    try {
                        GASender screenSender = GASender.getInstance(applicationContext);
                        GAScreenEventBuilder gaScreenLoadBuilder = GAScreenEventBuilder.create();
                        gaScreenLoadBuilder.setScreenName(mynacoEvent.screenName);
                        gaScreenLoadBuilder.setEvent(mynacoEvent);
                        GAScreenEventResultSet gaScreenload = (GAScreenEventResultSet) gaScreenLoadBuilder.build(applicationContext);
                        if (screenSender != null)
                            screenSender.sendScreenView(gaScreenload);
                    } catch (MynacoException gene) {
                        gene.getMessage();
                    }
                } else if (mynacoEvent.type.contains("ecommerce")
                        && !mynacoEvent.type.contains("ecommerce-screen-load")) {
                    // Ecommerce events pass category, action, label, value and screen name, but
                    // not the referrer, user ID or non-interactive flag.
                    String category = mynacoEvent.category;
                    String action = mynacoEvent.action;
                    String label = mynacoEvent.label;
                    Long value = mynacoEvent.value;
                    GASender googlesender = GASender.getInstance(applicationContext);
                    GAECommerceEventBuilder gaScreenLoadBuilder = GAECommerceEventBuilder.create();
                    gaScreenLoadBuilder.setEvent(mynacoEvent);
                    gaScreenLoadBuilder.setCategory(category);
                    gaScreenLoadBuilder.setAction(action);
                    gaScreenLoadBuilder.setLabel(label);
                    gaScreenLoadBuilder.setValue(value);
                    gaScreenLoadBuilder.setScreenName(mynacoEvent.screenName);
                    GAECommerceEventResultSet gaScreenload = (GAECommerceEventResultSet) gaScreenLoadBuilder.build(applicationContext);
                    if (googlesender != null)
                        googlesender.sendECommerceEvent(gaScreenload);
                } else if (mynacoEvent.type.contains("ecommerce-screen-load")) {
                    // Ecommerce screen loads carry only the screen name and the event.
                    GASender googlesender = GASender.getInstance(applicationContext);
                    GAECommerceScreenEventBuilder gaScreenLoadBuilder = GAECommerceScreenEventBuilder.create();
                    gaScreenLoadBuilder.setScreenName(mynacoEvent.screenName);
                    gaScreenLoadBuilder.setEvent(mynacoEvent);
                    GAECommerceScreenEventResultSet gaScreenload = (GAECommerceScreenEventResultSet) gaScreenLoadBuilder.build(applicationContext);
                    if (googlesender != null)
                        googlesender.sendECommerceScreenView(gaScreenload);
                } else {
                    // Fallback for every other type, and the only branch that reads the payload
                    // and the non-interactive flag.
                    String category = mynacoEvent.category;
                    String action = mynacoEvent.action;
                    String label = mynacoEvent.label;
                    Long value = mynacoEvent.value;
                    boolean nonInteractive = mynacoEvent.nonInteractive;
                    GASender googlesender = GASender.getInstance(applicationContext);
                    // The referrer comes from the payload's "referrer" key; getMapValue does the
                    // lookup.
                    String referrer = MynACoUtility.getMapValue("referrer", mynacoEvent.payload);
                    // An event with neither category nor action is not sent; a null label or value
                    // is still passed to the builder.
                    if (category != null || action != null) {

                        GAEventBuilder gaEventBuilder = GAEventBuilder.create();
                        gaEventBuilder.setCategory(category);
                        gaEventBuilder.setAction(action);
                        gaEventBuilder.setLabel(label);
                        gaEventBuilder.setValue(value);
                        gaEventBuilder.setReferrer(referrer);
                        gaEventBuilder.setNonInteractive(nonInteractive);
                        gaEventBuilder.setEvent(mynacoEvent);
                        // The payload key "&uid" supplies the user ID for this event.
                        gaEventBuilder.setUserId(MynACoUtility.getMapValue("&uid", mynacoEvent.payload));
                        gaEventBuilder.setScreenName(mynacoEvent.screenName);
                        GAEventResultSet gaProcessedEvent = (GAEventResultSet) gaEventBuilder.build(applicationContext);
                        if (googlesender != null)
                            googlesender.sendEvent(gaProcessedEvent);
                    }
                }
            }

        }

        /**
         * Facebook event sender
         *
         * @param applicationContext context
         */
        public final void sendFacebookEvent(@NonNull final Context applicationContext) {
            MynacoDataProvider fbDataProvider = MynacoDataProvider.getInstance();
            FBSender fbSender = FBSender.getInstance(applicationContext);
            // Types in FBEventIDList are kept out of this sender.
            if ((fbSender != null) && (!fbDataProvider.FBEventIDList.contains(mynacoEvent.type))) {
                try {
                    // A payload "event-type" of "product-event" (any case) adds "content-type" and
                    // "currency" entries to the payload; other events get screenName copied into
                    // it when it is non-empty. Either way the event's own payload map is changed,
                    // and it must not be null at this point.
                    if (mynacoEvent.payload.get("event-type") != null && "product-event".equalsIgnoreCase(mynacoEvent.payload.get("event-type").toString())) {
                        mynacoEvent.payload.put("content-type", "product");
                        mynacoEvent.payload.put("currency", "INR");
                        final MynacoEvent eventOut = mynacoEvent;
                        FBSender fbSender2 = FBSender.getInstance(applicationContext);

                        FBEventBuilder fbEventBuilder = FBEventBuilder.create();
                        fbEventBuilder.setEvent(eventOut);
                        fbEventBuilder.setEventType(eventOut.type);
                        FBEventResultSet fbDataout = (FBEventResultSet) fbEventBuilder.build(applicationContext);

                        fbSender2.sendEvent(fbDataout);

                    } else {
                        if (!TextUtils.isEmpty(mynacoEvent.screenName)) {
                            mynacoEvent.payload.put("screenName", mynacoEvent.screenName);
                        }

                        final MynacoEvent eventOut = mynacoEvent;
                        FBSender fbSender2 = FBSender.getInstance(applicationContext);
                        FBEventBuilder fbEventBuilder = FBEventBuilder.create();
                        fbEventBuilder.setEvent(eventOut);
                        fbEventBuilder.setEventType(eventOut.type);
                        FBEventResultSet fbDataout = (FBEventResultSet) fbEventBuilder.build(applicationContext);

                        fbSender2.sendEvent(fbDataout);

                    }

                } catch (MynacoException e) {
                    e.getMessage();
                }
            }
        }

        /**
         * Firebase Analytics Events sender
         *
         * @param applicationContext - Context to send the event
         */
        public final void sendFirebaseAnalyticsEvent(@NonNull final Context applicationContext) {
            MynacoDataProvider fbaDataProvider = MynacoDataProvider.getInstance();
            FirebaseSender firebaseSender = FirebaseSender.getInstance(applicationContext);
            // The rule is the reverse of the other tools: only types listed in FBAEventIDList
            // reach this sender.
            if ((firebaseSender != null) && (fbaDataProvider.FBAEventIDList.contains(mynacoEvent.type))) {

                String mappedEvent = null;
                if (fbaDataProvider.FBAEventIDList.contains(mynacoEvent.type)) {
                    mappedEvent = fbaDataProvider.FBAEventIDMapList.get(mynacoEvent.type);
                }
                // A non-empty mapped name replaces mynacoEvent.type on the shared event, so the
                // branch below uses the mapped name; a type mapped to "cart-screen-load" takes the
                // screen branch.
                if (!TextUtils.isEmpty(mappedEvent)) {
                    //Overwrite the event type
                    mynacoEvent.type = mappedEvent;
                }

                // A MynacoException thrown while building is caught here and the event is dropped.
                if (mynacoEvent.type.contains("screen-load") && !mynacoEvent.type.contains("ecommerce-screen-load")) {
                    try {
                        // Screen events are built but not sent to Firebase
                        FirebaseScreenEventBuilder firebaseScreenEventBuilder = FirebaseScreenEventBuilder.create();
                        firebaseScreenEventBuilder.setScreenName(mynacoEvent.screenName);
                        firebaseScreenEventBuilder.setEvent(mynacoEvent);
                        firebaseScreenEventBuilder.build(applicationContext);
                    } catch (MynacoException e) {
                        e.getMessage();
                    }
                } else if (mynacoEvent.type.contains("ecommerce") && !mynacoEvent.type.contains("ecommerce-screen-load")) {
                    // Like the ecommerce leg for GA, but the gender is also passed and the event
                    // type is not set on the builder.
                    String category = mynacoEvent.category;
                    String action = mynacoEvent.action;
                    String label = mynacoEvent.label;
                    Long value = mynacoEvent.value;

                    FirebaseSender firebaseSender2 = FirebaseSender.getInstance(applicationContext);

                    FirebaseECommerceEventBuilder firebaseECommerceEventBuilder = FirebaseECommerceEventBuilder.create();
                    firebaseECommerceEventBuilder.setEvent(mynacoEvent);
                    firebaseECommerceEventBuilder.setCategory(category);
                    firebaseECommerceEventBuilder.setAction(action);
                    firebaseECommerceEventBuilder.setLabel(label);
                    firebaseECommerceEventBuilder.setValue(value);
                    firebaseECommerceEventBuilder.setGender(mynacoEvent.gender);
                    firebaseECommerceEventBuilder.setScreenName(mynacoEvent.screenName);
                    firebaseSender2.sendEvent(firebaseECommerceEventBuilder.build(applicationContext));

                } else if (mynacoEvent.type.contains("ecommerce-screen-load")) {

                    // Screen events are built but not sent to Firebase
                    FirebaseECommerceScreenEventBuilder firebaseECommerceScreenEventBuilder = FirebaseECommerceScreenEventBuilder.getInstance();
                    firebaseECommerceScreenEventBuilder.setScreenName(mynacoEvent.screenName);
                    firebaseECommerceScreenEventBuilder.setEvent(mynacoEvent);
                    firebaseECommerceScreenEventBuilder.build(applicationContext);
                } else {
                    // The fallback reuses the ecommerce builder, also passing the event type,
                    // referrer and non-interactive flag, and it catches any exception from
                    // building or sending.
                    String category = mynacoEvent.category;
                    String action = mynacoEvent.action;
                    String label = mynacoEvent.label;
                    Long value = mynacoEvent.value;
                    boolean nonInteractive = mynacoEvent.nonInteractive;
                    String eventType = mynacoEvent.type;

                    FirebaseSender firebaseSender2 = FirebaseSender.getInstance(applicationContext);
                    String referrer = MynACoUtility.getMapValue("referrer", mynacoEvent.payload);
                    try {
                        FirebaseECommerceEventBuilder firebaseECommerceEventBuilder = FirebaseECommerceEventBuilder.create();
                        firebaseECommerceEventBuilder.setCategory(category);
                        firebaseECommerceEventBuilder.setAction(action);
                        firebaseECommerceEventBuilder.setScreenName(mynacoEvent.screenName);
                        firebaseECommerceEventBuilder.setLabel(label);
                        firebaseECommerceEventBuilder.setValue(value);
                        firebaseECommerceEventBuilder.setEventType(eventType);
                        firebaseECommerceEventBuilder.setGender(mynacoEvent.gender);
                        firebaseECommerceEventBuilder.setReferrer(referrer);
                        firebaseECommerceEventBuilder.setNonInteractive(nonInteractive);
                        firebaseECommerceEventBuilder.setEvent(mynacoEvent);
                        firebaseSender2.sendEvent(firebaseECommerceEventBuilder.build(applicationContext));
                    } catch (Exception fse) {
                        fse.getMessage();
                    }
                }
            }
        }

        /**
         * Handler-path counterpart of the MA leg in dispatchWithCallback: same exclusion list and
         * build steps, but it sends without a callback and catches build failures.
         */
        public final void sendMaEvent(@NonNull final Context applicationContext) {
            MASender masender = MASender.getInstance(applicationContext);
            MynacoDataProvider maDataProvider = MynacoDataProvider.getInstance();

            if ((masender != null) && (!maDataProvider.MAEventIDList.contains(mynacoEvent.type))) {
                try {
                    MAEventBuilder eventBuilder = MAEventBuilder.create();
                    eventBuilder.setEvent(mynacoEvent);
                    eventBuilder.setEventType(mynacoEvent.type);
                    EventResultset eventResultset = eventBuilder.build(applicationContext);
                    masender.setPersistent(mynacoEvent.isPersistent);
                    masender.sendEvent(applicationContext, eventResultset);
                } catch (MynacoException e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    /**
     * Holds only the event; category, action, label, value and the flag are passed to
     * dispatchGaPushEvent separately rather than read from it.
     */
    public static class PushEventDispatcher {

        private MynacoEvent mynacoEvent;

        public PushEventDispatcher(MynacoEvent myntraEvent) {
            this.mynacoEvent = myntraEvent;
        }

        public static void dispatchGaPushEvent(final PushEventDispatcher dispatcher, final Context context, String category, String action, String label, Long value, boolean nonInteractive, GAToolConfigurator configurator) {
            // Uses GATrackerNotification built from the given configurator instead of GASender.
            GATrackerNotification gaTracker = GATrackerNotification.getInstance(context, configurator);
            MynacoDataProvider gaDataProvider = MynacoDataProvider.getInstance();

            // Same exclusion list and category/action rule as the plain GA branch; the payload
            // supplies the referrer and the "&uid" user ID.
            if ((gaTracker != null) && (!gaDataProvider.GAEventIDList.contains(dispatcher.mynacoEvent.type))) {
                String referrer = MynACoUtility.getMapValue("referrer", dispatcher.mynacoEvent.payload);
                if (category != null || action != null) {
                    GAEventBuilder eventBuilder = GAEventBuilder.create();
                    eventBuilder.setCategory(category);
                    eventBuilder.setAction(action);
                    eventBuilder.setLabel(label);
                    eventBuilder.setValue(value);
                    eventBuilder.setReferrer(referrer);
                    eventBuilder.setNonInteractive(nonInteractive);
                    eventBuilder.setEvent(dispatcher.mynacoEvent);
                    eventBuilder.setUserId(MynACoUtility.getMapValue("&uid", dispatcher.mynacoEvent.payload));
                    eventBuilder.setScreenName(dispatcher.mynacoEvent.screenName);
                    GAEventResultSet gaEventResultSet = (GAEventResultSet) eventBuilder.build(context);
                    gaTracker.trackEvent(context, gaEventResultSet);
                }
            }
        }

    }

    /**
     * Runs on the worker thread's looper. The context sits in a static weak reference, so each new
     * handler replaces it for all instances, and the handler does not keep the context from being
     * collected.
     */
    public static class MynACoHandler extends Handler {
        private static final String TAG = "MynACoHandler";
        private static WeakReference<Context> mContext;

        public MynACoHandler(@NonNull Context applicationContext, Looper looper) {
            super(looper);
            mContext = new WeakReference<>(applicationContext);
        }

        @Override
        public final void handleMessage(Message message) {
            // The cast runs before the switch, so every message sent to this handler must carry a
            // MynacoEvent or null in obj.
            final MynacoEvent myntraEvent = (MynacoEvent) message.obj;
            switch (message.what) {
                case 1:
                    // Once the weakly held context has been collected, the event is no longer
                    // dispatched.
                    if (mContext != null && mContext.get() != null ) {
                        Context applicationContext = mContext.get();
                        // Uses the event-only constructor; dispatchToAllSenders reads the tool
                        // list from MynACo.getInstance instead.
                        final Dispatcher dispatcher = new Dispatcher(myntraEvent);
                        try {
                            Dispatcher.dispatchToAllSenders(dispatcher, applicationContext);
                        } catch (Exception nce) {
                            nce.getMessage();
                        }
                    }
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }
}
