/*
 * Turns GAEventResultSet objects into Google Analytics event hits and sends them through one
 * shared tracker. A single instance is created lazily in getInstance. The constructor builds the
 * tracker from a property id that MetaDataHelper supplies and a log level from the configurator.
 * If that setup throws, the exception goes to Crashlytics and the tracker stays null. trackEvent
 * maps result-set fields onto hit parameters, sets the screen name and user id on the tracker
 * itself, and sends the hit. A null tracker is reported to Crashlytics, and a null result set is
 * logged as a Firebase Analytics event.
 */
package com.jalrafen.mynaco.senders;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalrafen.mynaco.builders.resultset.GAEventResultSet;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class GATrackerNotification {

    private static final String UTM_CAMPAIGN = "utm_campaign";
    private static final String UTM_SOURCE = "utm_source";
    private static final String UTM_MEDIUM = "utm_medium";
    private static final String UTM_TERM = "utm_term";
    private static final String UTM_CONTENT = "utm_content";
    private static final String GCLID = "gclid";

    private Tracker tracker;

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile GATrackerNotification instance = null;

    public GATrackerNotification(Context context, GAToolConfigurator configurator) {
        try {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
            int logLevel = configurator.getLogLevel();
            googleAnalytics.getLogger().setLogLevel(logLevel);

            String convertedId = MetaDataHelper.getInstance().getGaPropertyId(context);
            tracker = googleAnalytics.newTracker(convertedId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the first call uses its context and configurator; later calls return the existing
     * instance and ignore their arguments.
     */
    public static GATrackerNotification getInstance(Context context, GAToolConfigurator configurator) {
        if (instance == null) {
            synchronized (GATrackerNotification.class) {
                if (instance == null) {
                    instance = new GATrackerNotification(context, configurator);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because the screen name and user id are stored on the shared tracker before
     * send, so concurrent calls could otherwise mix them.
     */
    public synchronized void trackEvent(Context context, GAEventResultSet resultSet) {
        if (resultSet != null) {
            HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();
            builder.set("&ec", resultSet.category);
            builder.set("&ea", resultSet.action);
            // Label and value are optional: an empty label or a null value leaves &el or &ev off
            // the hit.
            if (!TextUtils.isEmpty(resultSet.label)) {
                builder.set("&el", resultSet.label);
            }
            Long value = resultSet.value;
            if (resultSet.value != null) {
                builder.set("&ev", Long.toString(value));
            }
            if (resultSet.nonInteractive) {
                builder.set("&ni", "1");
            }
            String campaignData = resultSet.campaignData;

            if (!TextUtils.isEmpty(campaignData)) {
                // The checks are plain substring tests, so "utm_source=x" is parsed as campaign
                // parameters while "foo=bar" is ignored.
                if (campaignData.contains(UTM_CAMPAIGN) || campaignData.contains(UTM_SOURCE)
                        || campaignData.contains(UTM_MEDIUM) || campaignData.contains(UTM_TERM)
                        || campaignData.contains(UTM_CONTENT) || campaignData.contains(GCLID)) {
                    builder.setCampaignParamsFromUrl(campaignData);
                }
            }
            if (resultSet.mCustomDimensionsMap != null && CollectionUtils.isNotEmpty(resultSet.mCustomDimensionsMap.entrySet())) {
                for (Map.Entry<Integer, String> stringEntry : resultSet.mCustomDimensionsMap.entrySet()) {
                    int index = stringEntry.getKey();
                    String value1 = stringEntry.getValue();
                    // Each map key picks the dimension slot, so the entry 3 to "x" becomes the
                    // parameter &cd3 with the value "x".
                    String dim = "&cd" + index;
                    builder.set(dim, value1);
                }
            }

            if (tracker != null) {
                if (!TextUtils.isEmpty(resultSet.screenName)) {
                    // Values set on the tracker carry over to later hits until overwritten, unlike
                    // the builder fields.
                    tracker.set("&cd", resultSet.screenName);
                }
                if (resultSet.userId != null) {
                    // An empty user id clears &uid by setting null, while a null user id leaves
                    // whatever was set before.
                    tracker.set("&uid", !TextUtils.isEmpty(resultSet.userId)
                            ? resultSet.userId : null);
                }
                tracker.send(builder.build());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new MyntraException("Tracker for GA is null"));
            }
        } else {
            FirebaseAnalytics.getInstance(context).logEvent("resultSetGANull", null);
        }
    }
}
