/*
 * Runs a Google Pay payment flow through one shared instance. One call asks a web service whether
 * the payment option is available, and another starts the payment through Google Pay payment
 * options or, when the app is absent, through a direct request. Both calls store the merchant
 * callback in the shared GPayConfig singleton before any asynchronous work starts, so the callback
 * set last is the one in place. makePayment also records the chosen PaymentType there and appends
 * this library's entry to the sdk_platform list in the result string.
 */
package com.payu.gpay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.payu.gpay.internal.GPayConfig;
import com.payu.gpay.internal.GPayUtils;
import com.payu.gpay.internal.PaymentType;
import com.payu.gpay.internal.GPayLogger;
import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPay {

    public static GPay instance;

    public static String cb_version_name;

    public static String upi_sdk_version;

    /**
     * Locks on the class object so that two threads calling at once cannot create two instances;
     * later calls return the stored one.
     */
    public static GPay getInstance() {
        synchronized (GPay.class) {
            if (instance == null) {
                instance = new GPay();
            }
            return instance;
        }
    }

    /**
     * Sends a form-encoded POST to the configured web service URL on the thread pool executor,
     * tagged "check_payment_option". A null callback throws IllegalStateException before any
     * network work.
     */
    public void checkForPaymentAvailability(Activity activity, PayUGPayCallback gPayCallback, String hash, String key, String commandArgument) {

        GPayRequest request = new GPayRequest();
        GPayLogger.log();
        if (gPayCallback == null) {
            throw new IllegalStateException("PayUGPayCallback cannot be null");
        } else {

            request.activity = activity;
            request.key = key;

            if (request.activity != null && !request.activity.isDestroyed()) {
                GPayUtils.checkActivity(request.activity);
            }


            // Set before the task starts, so the callback is in place when the response arrives.
            GPayConfig.SINGLETON.setPayUGPayCallback(gPayCallback);

            // For example, key "k", hash "h" and argument "x" give
            // "command=payment_related_details_for_mobile_sdk&key=k&hash=h&var1=x".
            String requestData = "command=payment_related_details_for_mobile_sdk&key=" + key + "&hash=" + hash + "&var1=" + commandArgument;

            PayUNetworkAsyncTaskData networkTaskData = new PayUNetworkAsyncTaskData();

            networkTaskData.setHttpMethod("POST");
            networkTaskData.setUrl(GPayConfig.SINGLETON.getWebServiceUrl());
            networkTaskData.setPostData(requestData);

            PayUNetworkAsyncTask paymentAvailabilityTask = new PayUNetworkAsyncTask(request, "check_payment_option");
            //noinspection deprecation
            paymentAvailabilityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, networkTaskData);
        }
    }

    /**
     * Defaults to offering both cards and UPI.
     */
    public void makePayment(Activity activity, String result, PayUGPayCallback gPayCallback, String gPayMerchantID, View customDialogView) {
        makePayment(activity, result, gPayCallback, gPayMerchantID, customDialogView, PaymentType.CARDS_UPI_BOTH);
    }

    public void makePayment(Activity activity, String result, PayUGPayCallback gPayCallback, String gPayMerchantID, View customDialogView, @NonNull PaymentType paymentAccess) {
        // Saved before the null-callback check, so the stored type changes even when the call then
        // throws.
        GPayConfig.SINGLETON.setPaymentTypeForMerchant(paymentAccess);
        GPayRequest request = new GPayRequest();
        if (gPayCallback == null) {
            throw new IllegalStateException("PayUGPayCallback cannot be null");
        } else {
            HashMap<String, String> resultParams = GPayUtils.parseParams(result);

            // A missing sdk_platform key yields an empty string, so a new array is started. An
            // existing one-element array becomes two elements, with the android/gpay/1.3.2 entry
            // appended. If the stored value is not a valid JSON array, the parameters are rebuilt
            // unchanged.
            String sdk_data = resultParams.containsKey("sdk_platform") ? resultParams.get("sdk_platform") : "";
            JSONArray sdk_platform;
            try {
                if (!TextUtils.isEmpty(sdk_data)) {
                    sdk_platform = new JSONArray(sdk_data);
                } else {
                    sdk_platform = new JSONArray();
                }

                JSONObject platform_object = new JSONObject();
                platform_object.put("platform", "android");
                platform_object.put("name", "gpay");
                platform_object.put("version", "1.3.2");
                sdk_platform.put(platform_object);
                resultParams.put("sdk_platform", sdk_platform.toString());
                request.result = GPayUtils.buildString(resultParams);
            } catch (JSONException e) {
                request.result = GPayUtils.buildString(resultParams);
            }

            request.key = gPayMerchantID;

            GPayConfig.SINGLETON.setPayUGPayCallback(gPayCallback);
            GPayConfig.SINGLETON.setPayUCustomDialogView(customDialogView);   // set Custom Progress viewGroup


            request.activity = activity;

            if (request.activity != null && !request.activity.isFinishing()) {
                GPayUtils.checkActivity(request.activity);
            }

            request.analytics = PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");

            // Nothing more happens unless the activity is present, not finishing and not
            // destroyed.
            if (request.activity != null && !request.activity.isFinishing() && !request.activity.isDestroyed()) {
                // Google Pay app installed on the device
                boolean isGPayAppInstalled = false;
                // A lookup of the Google Pay package serves as the install check;
                // NameNotFoundException leaves the flag false.
                try {
                    request.activity.getPackageManager().getPackageInfo("com.google.android.apps.nbu.paisa.user", 0);
                    isGPayAppInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                }

                if (isGPayAppInstalled) {
                    request.googlePayEnvironment = com.google.android.b.a.a.a.b.a.c.a;
                    GPayRequest.addPaymentType("CARD");
                    GPayLogger.log();
                    GPayRequest.addPaymentType("UPI");
                    GPayLogger.log();
                    Objects.toString(request.activity);
                    GPayLogger.log();
                    GPayLogger.log();
                    // UPI_ONLY adds only UPI, CARDS_ONLY adds only CARD, and CARDS_UPI_BOTH adds
                    // UPI first, then CARD.
                    switch (GPayConfig.SINGLETON.getPaymentTypeForMerchant()) {
                        case UPI_ONLY:
                            request.addPaymentOption("UPI");
                            break;

                        case CARDS_ONLY:
                            request.addPaymentOption("CARD");
                            break;

                        case CARDS_UPI_BOTH:
                            request.addPaymentOption("UPI");
                            request.addPaymentOption("CARD");
                            break;

                        default:
                            break;
                    }


                } else {
                    // Without the app, the request is started with the result string that already
                    // has the sdk_platform entry added.
                    request.startRequest(request.result);
                }
            }
        }
    }

}
