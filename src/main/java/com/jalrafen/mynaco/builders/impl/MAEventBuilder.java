/*
 * Builds the MA analytics result set for one tracked event: create() makes a builder, setEvent
 * hands it the event, the setters may preset type and id, and build(context) assembles everything.
 * build first writes the event's category, action, label and ecommerce data into the payload map,
 * then fills the app, user, network, device, session and geo blocks plus client id and timestamp.
 * A non-empty payload "eventType" selects the structured form with a separate event payload,
 * sequence number and payload version; otherwise the whole payload map is attached as mDataMap.
 * The builder holds a single result set, so every build fills and returns that same object.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;

import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.App;
import com.jalrafen.mynaco.builders.resultset.Device;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.Geo;
import com.jalrafen.mynaco.builders.resultset.MAEventPayload;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.builders.resultset.Network;
import com.jalrafen.mynaco.builders.resultset.Session;
import com.jalrafen.mynaco.builders.resultset.User;
import com.jalrafen.mynaco.config.AToolConfigurator;
import com.jalrafen.mynaco.config.MAToolConfigurator;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.mynaco.utils.MynACoUtility;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MAEventBuilder implements IMYNEventBuilder {

    private static final String TAG = "MAEventBuilder";
    /**
     * Written to eventPayloadVersion only for events whose payload has a non-empty eventType;
     * untyped events leave that field unset.
     */
    public static final String PAYLOAD_VERSION = "1.1.0";

    /**
     * Private so builders come only from create(), each with a fresh result set.
     */
    private MAEventBuilder() {
    }

    /**
     * One result set per builder; build() fills and returns this same object, so building twice on
     * one builder overwrites the earlier result instead of making a new one.
     */
    private MAEventResultSet mMaEventResultSet = new MAEventResultSet();
    /**
     * Source of every value in the result; it must be set through setEvent before build(), because
     * build dereferences it and its payload map straight away.
     */
    public MynacoEvent mynacoEvent;

    public static MAEventBuilder create() {
        return new MAEventBuilder();
    }

    /**
     * A type set here wins; if it stays null, fillResultSet takes the payload's eventName instead.
     */
    public final MAEventBuilder setEventType(String value) {
        mMaEventResultSet.type = value;
        return this;
    }

    public final MAEventBuilder setEventId(String inValue) {
        mMaEventResultSet.eventId = inValue;
        return this;
    }

    /**
     * Order matters: addEcommerceToPayload runs first so the ecommerce keys are already in the
     * payload when it becomes mDataMap, and fillResultSet must read abTest before the untyped
     * branch removes it.
     */
    @Override
    public final EventResultset build(Context context) {
        addEcommerceToPayload();
        fillResultSet(context);
        // Same non-empty eventType test as in fillResultSet; for example eventType "click" gives
        // an MAEventPayload, while a missing or empty eventType takes the raw-map branch.
        if (StringUtils.isNotEmpty(MynACoUtility.getStringValue(mynacoEvent.payload,
                "eventType"))) {
            mMaEventResultSet.eventPayload = new MAEventPayload();
            fillEventPayload();
        } else {
            if (mynacoEvent != null && mynacoEvent.payload != null) {
                // abTest has already been copied into its own field, so it is dropped from the map
                // that becomes mDataMap and appears only once in the result; this changes the
                // event's own payload map.
                if (mynacoEvent.payload.containsKey("abTest")) {
                    mynacoEvent.payload.remove("abTest");
                }
            }
            // The payload map itself is attached, not a copy, so later changes to the event's
            // payload show up in the result.
            mMaEventResultSet.mDataMap = mynacoEvent.payload;
        }
        return mMaEventResultSet;
    }

    /**
     * Assigns the event's screen, widget and data objects by reference, so the payload shares them
     * with the event; actionOnEntity is the only value read from the payload map.
     */
    private void fillEventPayload() {
        mMaEventResultSet.eventPayload.screen = mynacoEvent.screen;
        mMaEventResultSet.eventPayload.widget = mynacoEvent.widget;
        mMaEventResultSet.eventPayload.widgetItems = mynacoEvent.widgetItems;
        mMaEventResultSet.eventPayload.userData = mynacoEvent.userData;
        mMaEventResultSet.eventPayload.dataSet = mynacoEvent.dataSet;
        mMaEventResultSet.eventPayload.customData = mynacoEvent.customData;
        mMaEventResultSet.eventPayload.mappingData = mynacoEvent.mappingData;
        mMaEventResultSet.eventPayload.actionOnEntity = MynACoUtility.getStringValue(mynacoEvent.payload,
                "actionOnEntity");
    }

    private void fillResultSet(Context context) {

        // Client id comes only from a configurator registered under "MA" that is an
        // MAToolConfigurator; in any other case clientId stays unset.
        AToolConfigurator aToolConfigurator = MynACo.getInstance().getToolConfiguratorMap().get("MA");
        if (aToolConfigurator instanceof MAToolConfigurator) {
            MAToolConfigurator maToolConfigurator = (MAToolConfigurator) aToolConfigurator;
            try {
                mMaEventResultSet.clientId = maToolConfigurator.getClientId();
            } catch (MynacoException e) {
                // A MynacoException here leaves clientId unset and the build carries on.
                e.getMessage();
            }
        }
        mMaEventResultSet.eventVersion = MetaDataHelper.getInstance().getLibraryVersion();
        // App, Network, Device, Session and Geo are constructed anew on every build.
        mMaEventResultSet.app = new App(context);
        try {
            // A payload "abTest" value that is not a Map makes the cast throw, which is
            // swallowed, leaving abTest unset.
            mMaEventResultSet.abTest = (Map) mynacoEvent.payload.get("abTest");
        } catch (Exception e) {
            e.getMessage();
        }
        mMaEventResultSet.user = buildUser();
        mMaEventResultSet.network = new Network(context);
        // Device receives the application context, so deviceYear and deviceYearType are filled
        // only when the Application object implements MynacoListener; installationID comes from
        // the payload.
        mMaEventResultSet.device = new Device(context.getApplicationContext(), MynACoUtility.getStringValue(mynacoEvent.payload, "installationID"));
        mMaEventResultSet.session = new Session(context, mynacoEvent);
        mMaEventResultSet.geo = new Geo(context);
        // Milliseconds since the epoch, taken when build runs.
        mMaEventResultSet.timestamp = System.currentTimeMillis();
        if (StringUtils.isNotEmpty(MynACoUtility.getStringValue(mynacoEvent.payload,
                "eventType"))) {
            mMaEventResultSet.eventPayloadVersion = PAYLOAD_VERSION;
            // The auto-increment id is drawn only for typed events, so untyped events do not
            // advance the sequence.
            mMaEventResultSet.eventSequence = MetaDataHelper.getInstance().nextAutoIncrementId(context);
            mMaEventResultSet.eventCategory = MynACoUtility.getStringValue(mynacoEvent.payload,
                    "eventCategory");
            mMaEventResultSet.eventType = MynACoUtility.getStringValue(mynacoEvent.payload,
                    "eventType");
        }
        // Fallback when setEventType was not called or was given null: for example payload
        // eventName "addToCart" makes type "addToCart".
        if (mMaEventResultSet.type == null) {
            mMaEventResultSet.type = MynACoUtility.getStringValue(mynacoEvent.payload,
                    "eventName");
        }
    }

    /**
     * A custLogin that is empty or "0" counts as logged out: login becomes "" and isLoggedIn false
     * whatever the payload says, so custLogin "0" with isLoggedIn true yields User("", ruLoginId,
     * false, uidx); otherwise the payload values pass through unchanged.
     */
    private User buildUser() {
        String custLogin = MynACoUtility.getStringValue(mynacoEvent.payload, "custLogin");
        Boolean isLoggedIn = MynACoUtility.getBooleanValue(mynacoEvent.payload, "isLoggedIn");
        String ruLoginId = MynACoUtility.getStringValue(mynacoEvent.payload, "ruLoginID");
        String uidx = MynACoUtility.getStringValue(mynacoEvent.payload, "uidx");
        if (StringUtils.isEmpty(custLogin) || custLogin.equalsIgnoreCase("0")) {
            return new User("", ruLoginId, false, uidx);
        }
        return new User(custLogin, ruLoginId, isLoggedIn, uidx);
    }


    /**
     * Copies the event's category, action, label and ecommerce data into the payload.
     */

    private void addEcommerceToPayload() {
        // These three keys are written unconditionally, replacing any payload entries that already
        // use them.
        mynacoEvent.payload.put("category", mynacoEvent.category);
        mynacoEvent.payload.put("action", mynacoEvent.action);
        mynacoEvent.payload.put("label", mynacoEvent.label);

        if (mynacoEvent.ecommerce != null) {
            // Transaction keys are added only when the transaction has a non-empty id; an id of ""
            // adds none of the four txn- keys even if revenue is set.
            if (mynacoEvent.ecommerce.transaction != null && StringUtils.isNotEmpty(mynacoEvent.ecommerce.transaction.id)) {
                mynacoEvent.payload.put("txn-id", mynacoEvent.ecommerce.transaction.id);
                mynacoEvent.payload.put("txn-revenue", mynacoEvent.ecommerce.transaction.revenue);
                mynacoEvent.payload.put("txn-tax", mynacoEvent.ecommerce.transaction.tax);
                mynacoEvent.payload.put("txn-shipping", mynacoEvent.ecommerce.transaction.shipping);
            }

            // Checkout keys are added whenever a checkout object exists, even if its options or
            // step are unset.
            if (mynacoEvent.ecommerce.checkout != null) {
                mynacoEvent.payload.put("ck-options", mynacoEvent.ecommerce.checkout.options);
                mynacoEvent.payload.put("ck-step", mynacoEvent.ecommerce.checkout.step);
            }
            if (StringUtils.isNotEmpty(mynacoEvent.ecommerce.productListName)) {
                mynacoEvent.payload.put("product-list-name", mynacoEvent.ecommerce.productListName);
            }
            if (StringUtils.isNotEmpty(mynacoEvent.ecommerce.impressionListName)) {
                mynacoEvent.payload.put("impression-list-name", mynacoEvent.ecommerce.impressionListName);
            }
            // Lists are added when non-null, so an empty list still produces its key, unlike the
            // list names above, which must be non-empty.
            if (mynacoEvent.ecommerce.mProductList != null) {
                mynacoEvent.payload.put("products", mynacoEvent.ecommerce.mProductList);
            }
            if (mynacoEvent.ecommerce.mImpressionList != null) {
                mynacoEvent.payload.put("impressions", mynacoEvent.ecommerce.mImpressionList);
            }
            if (mynacoEvent.ecommerce.mPromotionList != null) {
                mynacoEvent.payload.put("promotions", mynacoEvent.ecommerce.mPromotionList);
            }
        }
    }

    /**
     * Stores the event by reference; call this before build(), which reads and modifies its
     * payload.
     */
    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent mNaCoEvent) {
        mynacoEvent = mNaCoEvent;
        return this;
    }

}
