/*
 * Sends analytics events for app launch and deep links. trackAppLaunch polls the newest event from
 * the shared ExternalEventQueue into the eventData field, adds its query as url and referrer where
 * it applies, sends the app-launch event and resets the beacon counters. For a deep-link event it
 * then calls trackDeepLink, which reads the same field. parseQuery and appendParam carry utm
 * values from the event's data string into the deep-link url.
 */
package com.jalrafen.android.analytics.external;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;

/**
 * Worker class to fire app launch and deep link events.
 */
public class ExternalEventWorker {

    /**
     * Set only by trackAppLaunch; trackDeepLink reads it without a null check, so a poll must come
     * first.
     */
    private EventData eventData = null;

    public final void trackDeepLink() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", "DeepLink");
        params.put("eventType", "DeepLink");

        String url = TextUtils.isEmpty(eventData.mQuery) ? "" : eventData.mQuery;
        String utmString = TextUtils.isEmpty(eventData.mData) ? "" : eventData.mData;

        HashMap<String, String> mixpanelParams = new HashMap<>();
        HashMap<String, String> params1 = null;
        // With url "/pdp?id=5" and mData "utm_source=mail&utm_medium=cpc", both steps append and
        // the url becomes "/pdp?id=5&utm_source=mail&utm_medium=cpc"; the parsed map is reused.
        if (!TextUtils.isEmpty(url) && !url.contains("utm_source") && utmString.contains("utm_source")) {
            params1 = parseQuery(utmString);
            url = appendParam(url, "utm_source", params1);
        }
        if (!TextUtils.isEmpty(url) && !url.contains("utm_medium") && utmString.contains("utm_medium")) {
            url = appendParam(url, "utm_medium",
                    params1 == null ? parseQuery(utmString) : params1);
        }
        params.put("url", url);
        params.put("referrer", url);
        mixpanelParams.put("url", url);
        mixpanelParams.put("referrer", url);


        try {
            Uri deeplink = Uri.parse(url);
            // Path and query are joined with no "?": "/pdp?id=5" gives screen name "/pdpid=5".
            MynacoEventBuilder builder = new MynacoEventBuilder();
            // A missing path or query is treated as empty.
            builder.setScreenName((deeplink.getPath() == null ? "" : deeplink.getPath())
                    + (deeplink.getQuery() == null ? "" : deeplink.getQuery()));
            builder.setEventData(params);
            builder.setExtraData(null, null, null, mixpanelParams);
            builder.setNonInteraction(false);
            builder.setType("deep-link");
            builder.setCategory("Deep Link");
            builder.setAction("Open");
            AnalyticsHelper.trackEvent(builder.build());

        } catch (Exception e) {
            // If building or sending fails, a minimal event named by the raw query is sent
            // instead, and any failure of that is ignored.
            try {
                MynacoEventBuilder builder = new MynacoEventBuilder();
                builder.setType(eventData.getType());
                builder.setNonInteraction(false);
                builder.setScreenName(TextUtils.isEmpty(eventData.mQuery) ? "" : eventData.mQuery);
                AnalyticsHelper.trackEvent(builder.build());
            } catch (Exception ign) {
            }
        }
    }

    /**
     * Track AppLaunch event.
     */
    public final void trackAppLaunch(boolean baseLayoutEnabled) {

        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", "appLaunch");
        params.put("eventType", "appLaunch");

        String userId;
        // Without a signed-in user userId stays null, and the uid field and custom dimension are
        // skipped.
        if (UserProfileManager.getInstance().getUser() != null) {
            userId = UserProfileManager.getInstance().getUser().getUserId();
        } else {
            userId = null;
        }

        // When the queue is empty, eventData keeps its earlier value.
        if (ExternalEventQueue.getInstance().isNotEmpty()) {
            eventData = (EventData) ExternalEventQueue.getInstance().pollEvent();
            // Push notifications add url and referrer only when baseLayoutEnabled; deep links
            // always do.
            if ((eventData.getType().equalsIgnoreCase("push-notification") && baseLayoutEnabled) ||
                    eventData.getType().equalsIgnoreCase("deep-link")) {
                String url = TextUtils.isEmpty(eventData.mQuery) ? "" : eventData.mQuery;
                params.put("url", url);
                params.put("referrer", url);
            }
        }

        if (!TextUtils.isEmpty("app-launch")) {
            MynacoEventBuilder builder = new MynacoEventBuilder();
            builder.setEventData(params);
            builder.setNonInteraction(false);
            builder.setType("app-launch");
            builder.setCategory("appLaunch");
            builder.setAction("appLaunch");
            builder.setScreenName("app-launch");
            if (userId != null) {
                builder.addField(userId, "&uid");
                builder.setCustomDimension(userId, 53);
            }
            AnalyticsHelper.trackEvent(builder.build());
        }

        //Reset retry counts for beacon.
        SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.android",
                "lastUpdated-beacon", false);
        SharedPreferenceHelper.putInt("com.jalrafen.android",
                "beacon-retry-count", 0, false);

        // Failures here are only logged, after the app-launch event has been sent.
        try {
            // Deeplink event is tracked a second time.
            if (eventData != null && eventData.getType().equalsIgnoreCase("deep-link")) {
                trackDeepLink();
            }
        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Parse a query. This method maps the Query pair (key,value) to a map.
     */
    public static HashMap<String, String> parseQuery(final String query) {
        // appendParam treats this null as nothing to append.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        final HashMap<String, String> params = new HashMap<>();
        // Tokens pair in order: "a=1&b=2" gives {a=1, b=2}, but "a&b=2" splits to [a, b, 2] and
        // gives {a=b}; an odd trailing token is dropped, later duplicate keys win, and values
        // aren't URL-decoded.
        final String[] a = query.split("[=&]");
        for (int i = 0; i < a.length - 1; i += 2)
            params.put(a[i], a[i + 1]);
        return params;
    }

    /**
     * Fetched the param string {@code paramName} from Map {@code params} and appends to the URL
     * {@code url}
     */
    public static String appendParam(@NonNull String url, @NonNull String paramName,
                                     HashMap<String, String> params) {

        if (params == null) {
            return url;
        }

        final StringBuilder sb = new StringBuilder(url);
        // "?" starts the query, "&" extends it. A name absent from the map is appended as
        // "name=null".
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        sb.append(paramName).append("=")
                .append(params.get(paramName));

        return sb.toString();
    }

}
