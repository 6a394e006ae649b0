/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Analytics for Android
 * (play-services-analytics-impl), which the registry does not serve. It makes trackers from a
 * tracking id or a tracker configuration XML (its ga_trackingId string). The Universal Analytics
 * service is gone: hits are written to logcat, as far as the logger's level lets them.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** A tracker configured by an XML resource: the string named ga_trackingId. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            Log.w("GAv4", "cannot read tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(this, trackingId);
    }

    public Logger getLogger() {
        return logger;
    }

    /** Automatic screen tracking is not configured in this stand-in: nothing to report. */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    void dispatch(Map<String, String> hit) {
        if (logger.getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i("GAv4", "hit " + hit);
        }
    }
}
