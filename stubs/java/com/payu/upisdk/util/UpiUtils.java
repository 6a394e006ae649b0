/*
 * Stand-in for the PayU UPI SDK's UpiUtils (see README): reading and writing PayU post data
 * ("key=value&..."), whether a payment module or UPI app is there, and the SDK's analytics lines.
 */
package com.payu.upisdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.payu.upisdk.PaymentOption;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiUtils {

    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    public UpiUtils() {
    }

    public static void setupLogging(Context context) {
    }

    /**
     * Whether the payment module of the option (its wrapper class) is in the app.
     */
    public static boolean isModuleAvailable(PaymentOption option) {
        try {
            Class.forName(option.getClassName());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * The fields of post data, values URL-decoded, in their order.
     */
    public static HashMap<String, String> parseParams(String postData) {
        HashMap<String, String> params = new LinkedHashMap<>();
        if (postData == null || postData.isEmpty()) {
            return params;
        }
        for (String pair : postData.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(key, URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    public static String encodeParams(Map<String, String> params) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (postData.length() > 0) {
                postData.append('&');
            }
            postData.append(entry.getKey()).append('=');
            try {
                postData.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return postData.toString();
    }

    public static String getValueFromPostData(String postData, String key) {
        return parseParams(postData).get(key);
    }

    /**
     * Whether the app of the package takes UPI payment links (upi://pay).
     */
    public static boolean isUpiEnabled(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")).setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The kind of the active network ("WIFI", "MOBILE"), or "NONE".
     */
    public static String getNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (SecurityException e) {
            return "NONE";
        }
    }

    /**
     * Keeps a value for a payment module (its class) under a key.
     */
    public static void saveCacheValue(String moduleClass, String value, String key) {
        if (value == null) {
            cache.remove(moduleClass + "/" + key);
        } else {
            cache.put(moduleClass + "/" + key, value);
        }
    }

    public static String buildAnalyticsPayload(Context context, String key, String value, String merchantKey, String txnId) {
        return getAnalyticsEvent(context, key, value, merchantKey, txnId);
    }

    /**
     * One analytics line: the event key and value with the merchant, transaction and app package.
     */
    public static String getAnalyticsEvent(Context context, String key, String value, String merchantKey, String txnId) {
        JSONObject event = new JSONObject();
        try {
            event.put("key", key);
            event.put("value", value);
            event.put("merchant_key", merchantKey);
            event.put("txnid", txnId);
            event.put("package_name", context.getPackageName());
            event.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return event.toString();
    }
}
