/*
 * Wraps one Google Analytics Tracker as a process-wide singleton and turns the library's result
 * sets into analytics hits. The constructor takes the log level from the "GA" entry of the MynACo
 * configurator map and then obtains the app tracker. Each of the four synchronized send methods
 * casts the generic result set to its own subtype, fills a fresh HitBuilders builder, writes the
 * screen name onto the shared tracker, then sends. Values written with tracker.set stay on the
 * tracker and ride along with later hits until something overwrites them.
 */
package com.jalrafen.mynaco.senders;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.GAECommerceEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAECommerceScreenEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAEventResultSet;
import com.jalrafen.mynaco.builders.resultset.GAScreenEventResultSet;
import com.jalrafen.mynaco.config.AToolConfigurator;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.config.GATracker;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A singleton class to initialize and send hits to google analytics.
 */
public class GASender extends MynacoSender {
    /**
     * Created lazily by getInstance; every caller afterwards shares this one instance and its
     * tracker.
     */
    private static GASender mGASender;

    /**
     * Stays null if setup threw, and every send method checks it, so hits are then built but never
     * sent.
     */
    private Tracker tracker;

    private GASender(Context context) {
        try {
            // The log level is applied only when the "GA" entry is a GAToolConfigurator; any other
            // entry, or none, leaves the library's default level.
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            AToolConfigurator toolConfigurator = MynACo.getInstance().getToolConfiguratorMap().get("GA");
            if (toolConfigurator instanceof GAToolConfigurator) {
                GAToolConfigurator toolConfiguratorFB = (GAToolConfigurator) toolConfigurator;
                ga.getLogger().setLogLevel(toolConfiguratorFB.getLogLevel());
            }
            // Assigned last, so an exception anywhere above leaves tracker null.
            tracker = GATracker.getTracker(context, GATracker.TrackerName.APP_TRACKER, ga);
        } catch (Exception e) {
            // Setup failures stop here instead of propagating, so construction still succeeds and
            // the instance exists with a null tracker.
            e.getMessage();
        }
    }

    /**
     * Only the context of the first call is used; later calls get the existing instance whatever
     * context they pass.
     */
    public static GASender getInstance(Context context) {
        if (mGASender == null) {
            mGASender = new GASender(context);
        }
        return mGASender;
    }

    /**
     * @param eventResultSet to send the event
     */
    public synchronized final void sendEvent(EventResultset eventResultSet) {
        // A result set of any other subtype makes this cast throw ClassCastException before
        // anything is built.
        GAEventResultSet gaEventResultSet = (GAEventResultSet) eventResultSet;

        // Prepare the data and event hit
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(gaEventResultSet.category)
                .setAction(gaEventResultSet.action);

        // Null and empty labels are both skipped, so the hit carries no label field at all.
        if (StringUtils.isNotEmpty(gaEventResultSet.label))
            eventBuilder.setLabel(gaEventResultSet.label);
        // The value is narrowed with longValue(), and a null value leaves the field unset.
        if (gaEventResultSet.value != null)
            eventBuilder.setValue(gaEventResultSet.value.longValue());
        // The "&ni" parameter set to "1" marks the hit as non-interactive; false adds nothing.
        if (gaEventResultSet.nonInteractive)
            eventBuilder.set("&ni", "1");

        //Capture the campaign params from the campaign url
        String campaignUrl = gaEventResultSet.campaignData;
        // Campaign data is parsed only if it contains at least one of the six keys; for example
        // "?utm_source=mail" qualifies, while a string without any of them is ignored.
        if (StringUtils.isNotEmpty(campaignUrl) && (campaignUrl.contains("utm_campaign") || campaignUrl.contains("utm_source") || campaignUrl.contains("utm_medium") || campaignUrl.contains("utm_term") || campaignUrl.contains("utm_content") || campaignUrl.contains("gclid"))) {
            eventBuilder.setCampaignParamsFromUrl(campaignUrl);
        }

        //Capturing the Custom Dimensions Set into EventBuilder
        if (gaEventResultSet.mCustomDimensionsMap != null && CollectionUtils.isNotEmpty(gaEventResultSet.mCustomDimensionsMap.entrySet())) {
            // Each map key is used as the custom dimension index and its value as that dimension's
            // value.
            for (Map.Entry<Integer, String> entry : gaEventResultSet.mCustomDimensionsMap.entrySet()) {
                eventBuilder.setCustomDimension(entry.getKey(), entry.getValue());
            }
        }

        //Assign to the values to Trackers to fire event
        if (tracker != null) {
            if (StringUtils.isNotEmpty(gaEventResultSet.screenName)) {
                // "&cd" is the screen name parameter; since it is set on the tracker, it persists
                // for later hits, and an empty screen name here keeps whatever was set before.
                tracker.set("&cd", gaEventResultSet.screenName);
            }
            if (gaEventResultSet.userId != null) {
                // A non-null but empty userId clears "&uid" by setting it to null; a null userId
                // leaves any earlier user id in place.
                tracker.set("&uid", TextUtils.isEmpty(gaEventResultSet.userId) ? null : gaEventResultSet.userId);
            }
            tracker.send(eventBuilder.build());
        }
    }

    /**
     * @param eventResultSet to send ScreenName as screenView hit
     */
    public synchronized final void sendScreenView(EventResultset eventResultSet) {
        // Prepare the data and event hit
        HitBuilders.ScreenViewBuilder screenviewBuilder = new HitBuilders.ScreenViewBuilder();

        GAScreenEventResultSet gaScreenEventResultSet = (GAScreenEventResultSet) eventResultSet;
        //Capturing Content Group Map Set into ScreenViewBuilder
        if (gaScreenEventResultSet.mContentGroupMap != null && CollectionUtils.isNotEmpty(gaScreenEventResultSet.mContentGroupMap.entrySet())) {
            // Content group keys are passed to set as raw parameter names, so they must already be
            // in the form the library expects.
            for (Map.Entry<String, String> entry : gaScreenEventResultSet.mContentGroupMap.entrySet()) {
                screenviewBuilder.set(entry.getKey(), entry.getValue());
            }
        }

        //Capturing the Custom Dimensions Set into ScreenViewBuilder
        if (gaScreenEventResultSet.mCustomDimensionsMap != null && CollectionUtils.isNotEmpty(gaScreenEventResultSet.mCustomDimensionsMap.entrySet())) {
            for (Map.Entry<Integer, String> entry : gaScreenEventResultSet.mCustomDimensionsMap.entrySet()) {
                screenviewBuilder.setCustomDimension(entry.getKey(), entry.getValue());
            }
        }

        // A null or empty screen name is replaced with "Not Set" on the caller's result set object
        // itself, so the change is visible to the caller.
        if (StringUtils.isEmpty(gaScreenEventResultSet.mScreenName)) {
            gaScreenEventResultSet.mScreenName = "Not Set";
        }
        //Assign to the values to Trackers to fire event
        if (tracker != null) {
            // Set before send so this screen view carries the name; it also remains on the tracker
            // for later hits.
            tracker.set("&cd", gaScreenEventResultSet.mScreenName);
            tracker.send(screenviewBuilder.build());
        }
    }

    /**
     * @param eventResultSet to send the Enhance ECommerce event data
     */
    public synchronized final void sendECommerceEvent(EventResultset eventResultSet) {

        // Prepare the data and event hit
        GAECommerceEventResultSet gaECommerceEventResultSet = (GAECommerceEventResultSet) eventResultSet;
        // E-commerce data is added first; category, action, label and value are applied afterwards
        // onto the same builder.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        //Set ProductList
        if (gaECommerceEventResultSet.productList != null) {
            for (Product product : gaECommerceEventResultSet.productList) {
                eventBuilder.addProduct(product);
            }
        }

        //Set ImpressionList
        if (gaECommerceEventResultSet.impressionList != null) {
            for (Product product : gaECommerceEventResultSet.impressionList) {
                // All impressions share the single impressionListName.
                eventBuilder.addImpression(product, gaECommerceEventResultSet.impressionListName);
            }
        }

        //set ProductAction
        if (gaECommerceEventResultSet.productAction != null) {
            // A null product action leaves the hit with products but no action.
            eventBuilder.setProductAction(gaECommerceEventResultSet.productAction);
        }

        //Set PromotionList
        if (gaECommerceEventResultSet.promotionList != null) {
            for (Promotion promotion : gaECommerceEventResultSet.promotionList) {
                eventBuilder.addPromotion(promotion);
            }
            // The promotion action is set only when a promotion list exists, even an empty one.
            eventBuilder.setPromotionAction(gaECommerceEventResultSet.promotionAction);
        }

        //Set Event Values
        eventBuilder.setCategory(gaECommerceEventResultSet.category);
        eventBuilder.setAction(gaECommerceEventResultSet.action);

        // As in sendEvent, null or empty labels are skipped and the value goes through
        // longValue().
        if (StringUtils.isNotEmpty(gaECommerceEventResultSet.label))
            eventBuilder.setLabel(gaECommerceEventResultSet.label);
        if (gaECommerceEventResultSet.value != null)
            eventBuilder.setValue(gaECommerceEventResultSet.value.longValue());

        //Assign to trackers to fire event
        if (tracker != null) {
            // Unlike sendEvent, screenName is written even when null or empty.
            tracker.set("&cd", gaECommerceEventResultSet.screenName);
            tracker.send(eventBuilder.build());
        }
    }

    /**
     * @param eventResultSet to send the Enhance ECommerceScreenView
     */
    public synchronized final void sendECommerceScreenView(EventResultset eventResultSet) {
        // Prepare the data and event hit
        GAECommerceScreenEventResultSet gaECommerceScreenViewEventResultSet = (GAECommerceScreenEventResultSet) eventResultSet;
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        //Capturing Content Group List into ScreenViewBuilder
        if (gaECommerceScreenViewEventResultSet.mContentGroupMap != null && !gaECommerceScreenViewEventResultSet.mContentGroupMap.isEmpty()) {
            // Entries go in as raw parameter names, as in sendScreenView.
            for (Map.Entry<String, String> entry : gaECommerceScreenViewEventResultSet.mContentGroupMap.entrySet()) {
                screenViewBuilder.set(entry.getKey(), entry.getValue());
            }
        }

        //Capturing Custom Dimensions Map into ScreenViewBuilder
        for (Map.Entry<Integer, String> entry : gaECommerceScreenViewEventResultSet.mCustomDimensionsMap.entrySet()) {
            // mCustomDimensionsMap is read without a null check, so callers must supply a map,
            // even an empty one.
            screenViewBuilder.setCustomDimension(entry.getKey(), entry.getValue());
        }
        //Set the Product value from the resultSet
        if (gaECommerceScreenViewEventResultSet.productList != null) {
            for (Product product : gaECommerceScreenViewEventResultSet.productList) {
                screenViewBuilder.addProduct(product);
            }
        }

        //Set the ImpressionList value from the resultSet
        if (gaECommerceScreenViewEventResultSet.impressionList != null) {
            for (Product product : gaECommerceScreenViewEventResultSet.impressionList) {
                screenViewBuilder.addImpression(product, gaECommerceScreenViewEventResultSet.impressionListName);
            }
        }

        //Set the ProductAction from the result set
        if (gaECommerceScreenViewEventResultSet.productAction != null) {
            screenViewBuilder.setProductAction(gaECommerceScreenViewEventResultSet.productAction);
        }

        //Set the PromotionList from the resultSet
        if (gaECommerceScreenViewEventResultSet.promotionList != null) {
            for (Promotion promotion : gaECommerceScreenViewEventResultSet.promotionList) {
                screenViewBuilder.addPromotion(promotion);
            }
            // Mirrors sendECommerceEvent: the promotion action depends only on promotionList being
            // non-null.
            screenViewBuilder.setPromotionAction(gaECommerceScreenViewEventResultSet.promotionAction);
        }

        //Assign to trackers to fire event
        if (tracker != null) {
            // The screen name is not defaulted here, unlike sendScreenView, so a null or empty
            // name is written as given.
            tracker.set("&cd", gaECommerceScreenViewEventResultSet.screenName);
            tracker.send(screenViewBuilder.build());
        }
    }
}
