/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's LogSessioniser (the SDK is not served): it adds a
 * log line to a payment session's logs, which the SDK uploads to Juspay. Here the line goes to the
 * device log only.
 */
package in.dortarix.hypersdk.analytics;

import android.util.Log;

import org.json.JSONObject;

public final class LogSessioniser {
    private LogSessioniser() {
    }

    public static void addLogLine(String sessionId, JSONObject logLine) {
        Log.d("HyperSDK", sessionId + ": " + logLine);
    }
}
