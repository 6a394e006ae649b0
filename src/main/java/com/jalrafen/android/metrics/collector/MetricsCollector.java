/*
 * Keeps named timers in progress; when one is stopped, it records the elapsed time and passes it
 * with a flow type to A.reportPerformance. startMetric must come before stopMetric for the same
 * key. Stopping an unknown key does nothing, and starting a key again replaces its timer.
 * getMetricName separately maps a request's URL path to a fixed metric label. For the identity
 * endpoint it reads the JSON body's action field, and it returns null for paths it does not
 * recognise.
 */
package com.jalrafen.android.metrics.collector;

import com.google.gson.JsonObject;
import com.jalrafen.android.metrics.Metric;
import com.jalrafen.android.misc.A;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class MetricsCollector {
    private static MetricsCollector sharedInstance;
    /**
     * Keyed by metric name; holds only timers that were started and not yet stopped. The
     * ConcurrentHashMap branch in startMetric runs only if this field is null.
     */
    private Map<String, Metric> metricMap = new HashMap<>();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private MetricsCollector() {
    }

    public static synchronized MetricsCollector getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MetricsCollector();
        }
        return sharedInstance;
    }

    public final void startMetric(String metric) {
        if (metricMap == null) {
            metricMap = new ConcurrentHashMap<>();
        }
        // put replaces any timer already running under the same name, so a restart discards the
        // earlier start time.
        metricMap.put(metric, Metric.start());
    }

    public final void stopMetric(String stopMetric, String flowType) {
        if (metricMap.containsKey(stopMetric)) {
            if (stopMetric != null) {
                Metric metric = metricMap.get(stopMetric);
                metric.recordResponseTime(stopMetric, System.currentTimeMillis());
                // The report happens before removal; reportPerformance ignores an empty flow type,
                // so such a stop just discards the timer.
                A.reportPerformance(metric, flowType);
            }
            metricMap.remove(stopMetric);
        }
    }

    /**
     * The forms the feed, PDP and React module call: getInstance, startMetric, stopMetric (the
     * metadata as the flow type).
     */
    public static MetricsCollector getSharedInstance() {
        return getInstance();
    }

    public final void startTimingEvent(String key) {
        startMetric(key);
    }

    public final void stopTimingEvent(String key, String timingMetadata) {
        stopMetric(key, timingMetadata);
    }

    public static String getMetricName(Request request) {
        try {
            // Only the path is matched, so the host and query string do not affect the label.
            URL url = request.url().url();
            String path = url.getPath();

            // String.matches must match the whole path: /style/123 gives pdp-response, while
            // /style/123/x matches no pattern and ends as unsupported.
            if (path.matches("/style/\\d+")) {
                return "pdp-response";
            } else if (path.matches("/style/offers/\\d+")) {
                return "pdp-offers-response";
            } else if (path.matches("/search/autosuggest/\\S+")) {
                return "autosuggest-response";
            } else if (path.matches("/v[0-9]/search/data/[0-9A-Za-z\\-\\s]+")) {
                return "search-response";
            } else if (path.matches("/search/offers/[0-9A-Za-z\\-\\s]+")) {
                return "search-offers-response";
            } else if (path.matches("/nav/\\S+")) {
                return "nav-response";
            } else if (path.matches("/banners/\\S+")) {
                return "banners-response";
            } else if (path.matches("/cart/count/default")) {
                return "cart-count-response";
            } else if (path.matches("/cart/wishlist")) {
                return "cart-wishlist-response";
            } else if (path.matches("/cortex/layout/home")) {
                return "cortex-home";
            } else if (path.matches("/idp$")) {

                String action;
                Buffer buffer = new Buffer();
                RequestBody requestBody = request.body();
                // Writes the request body into a buffer so it can be read; a request with no body
                // throws here, and the catch below logs it before the unsupported result.
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the charset declared in the content type, falling back to UTF-8 when
                    // none is given.
                    charset = contentType.charset(UTF8);
                }

                String jsonBody = buffer.readString(charset);
                JsonObject data = ResponseTranslator.getInstance().fromJson(jsonBody, JsonObject.class);
                // A body such as {"action":"login"} yields idp-login-response; with no action
                // field, get returns null and getAsString throws, ending in the catch.
                action = data.get("action").getAsString();

                return "idp-" + action + "-response";
            } else if (path.matches("/lgp/v.+/feed$")) {
                return "lgp-feed-response";
            } else if (path.matches("/lgp/v.+/feed/hotlist/android$")) {
                return "lgp-feed-hotlist-response";
            } else if (path.matches("/lgp/v.+/feed/onboarding$")) {
                return "lgp-feed-onboarding-response";
            } else if (path.matches("/lgp/v.+/stream/slideshow$")) {
                return "lgp-stream-slideshow-response";
            } else if (path.matches("/lgp/v.+/stream/nav$")) {
                return "lgp-stream-nav-response";
            } else if (path.matches("/lgp/v.+/stream$")) {
                return "lgp-stream-response";
            }
        } catch (Exception e) {
            L.logException(e);
        }
        // Reached both for unmatched paths and after an exception; callers get null as the
        // no-label signal.
        L.logInfo("Unsupported : " + request.url().toString());
        return null;
    }
}
