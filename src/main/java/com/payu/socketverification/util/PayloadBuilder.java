/*
 * Turns one event into a flat JSON string: the caller's event key, event value, merchant key and
 * transaction id, plus the host app's package name, a local timestamp and its version name.
 * Failures in the timestamp or version steps leave those fields empty. Any other exception makes
 * the method return "{}".
 */
package com.payu.socketverification.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class PayloadBuilder {

    // Builds the event JSON; returns "{}" if building fails
    public static String buildPayload(
            Context context,
            String eventKey,
            String eventValue,
            String merchantKey,
            String txnId
    ) {
        try {
            JSONObject json = new JSONObject();
            String versionName = "";

            json.put("txnid", txnId);
            json.put("merchant_key", merchantKey);
            json.put("page_type", "");
            json.put("event_key", eventKey);
            // The value is form-URL-encoded, so "a b&c" is stored as "a+b%26c". A null eventValue
            // throws here, is caught by the outer handler, and the method returns "{}".
            json.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            json.put("bank", "");
            json.put("package_name", context.getPackageName());

            String timestamp = "";
            try {
                Date now = new Date(System.currentTimeMillis());
                // The pattern gives local time without a zone, for example "2024-01-05 14:03:09".
                // On failure, ts is sent as an empty string.
                timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            json.put("ts", timestamp);

            try {
                // getPackageInfo throws NameNotFoundException if the package cannot be resolved;
                // version_code then stays "".
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                SdkFlagReader.readFlag();
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException pmEx) {
                pmEx.printStackTrace();
            }
            json.put("version_code", versionName);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
