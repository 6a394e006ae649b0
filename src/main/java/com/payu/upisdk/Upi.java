/*
 * Routes UPI payment requests. checkForPaymentAvailability stores the chosen option and callback
 * in the UpiSdkConfig singleton. It then either hands off to that option's module handler or
 * answers through the callback. makePayment adds an sdk_platform entry to the merchant's post data
 * and stores the config and callback. For the INTENT and upi bank codes it opens
 * PaymentResponseUpiSdkActivity; for ppintent, tez and sampay it dispatches to a module handler.
 * Most failures are reported through PayUUPICallback.onUpiErrorReceived with a numeric code. A
 * null callback or config in makePayment throws instead.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.payuanalytics.analytics.PayUDeviceAnalytics;
import com.payu.upisdk.factory.PaymentOptionHandler;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.handler.GPayHandler;
import com.payu.upisdk.handler.PhonePeHandler;
import com.payu.upisdk.handler.SamsungPayHandler;
import com.payu.upisdk.handler.UpiPaymentHandler;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;
import com.payu.upisdk.upiintent.UpiIntentHandler;
import com.payu.upisdk.util.UpiLogUtils;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: checks whether an option can be used and starts payments, keeping shared
 * state in UpiSdkConfig.
 */
public class Upi {

    public static boolean isRecreating = false;

    /**
     * Only read in this class: it is written to the device JSON and to the module caches. If it is
     * still null, JSONObject.put drops the cb_version_name key from the device JSON.
     */
    public static String cbVersion;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public volatile static Upi instance = null;

    public static Upi getInstance() {
        if (null == instance) {
            synchronized (Upi.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (null == instance) {
                    instance = new Upi();
                }
                return instance;
            }
        }
        return instance;
    }


    /**
     * Stores the option and callback in UpiSdkConfig, then either starts the module's handler or
     * reports availability through the callback.
     */
    public void checkForPaymentAvailability(
            Activity context,
            @NonNull PaymentOption paymentType,
            @NonNull PayUUPICallback callback,
            String params,
            String merchantKEY,
            String salt
    ) {
        // A fresh handler is built on every call. Its activity and reserved fields are set
        // directly, and reserved carries the merchant key.
        UpiIntentHandler upiIntentHandler = new UpiIntentHandler(context);
        upiIntentHandler.activity = context;
        upiIntentHandler.reserved = merchantKEY;
        UpiUtils.setupLogging(context);

        if (paymentType != null) {
            UpiSdkConfig.SINGLETON.paymentOption = paymentType;
        }

        if (merchantKEY != null) {

            // The callback is stored before branching, so module handlers started below and later
            // flows can read it from UpiSdkConfig.
            UpiSdkConfig.SINGLETON.upiCallback = callback;

            switch (paymentType) {
                case PHONEPE:
                    // If the module is present, payment starts at once with params, key and salt.
                    // Otherwise error 1025 is sent only while the Activity is alive, because
                    // getString needs it. isPaymentOptionAvailable(false) is reported either way.
                    if (UpiUtils.isModuleAvailable(paymentType)) {
                        PaymentOptionHandler phonePeHandler = new PaymentOptionHandler(paymentType);
                        phonePeHandler.create().startPayment(context, params, merchantKEY, salt);
                    } else {
                        if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                            callback.onUpiErrorReceived(1025, upiIntentHandler.activity.getString(R.string.payu_phonepe_module_is_not_imported));
                        }
                        callback.isPaymentOptionAvailable(false, paymentType);
                    }
                    break;
                case TEZ:
                    // TEZ follows the same pattern as PHONEPE, with its own missing-module
                    // message.
                    if (UpiUtils.isModuleAvailable(paymentType)) {
                        PaymentOptionHandler gPayHandler = new PaymentOptionHandler(paymentType);
                        gPayHandler.create().startPayment(context, params, merchantKEY, salt);
                    } else {
                        if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                            callback.onUpiErrorReceived(1025, upiIntentHandler.activity.getString(R.string.payu_gpay_module_is_not_imported));
                        }
                        callback.isPaymentOptionAvailable(false, paymentType);
                    }
                    break;

                // These two options need no module check and are reported available immediately.
                // UPI_COLLECT reaches the default branch and receives no callback.
                case UPI_INTENT:
                case UPI_COLLECT_GENERIC:
                    callback.isPaymentOptionAvailable(true, paymentType);
                    break;

                case SAMSUNGPAY:
                    if (UpiUtils.isModuleAvailable(paymentType)) {
                        PaymentOptionHandler samsungHandler = new PaymentOptionHandler(paymentType);
                        UpiPaymentHandler samsungPayment = samsungHandler.create();
                        // The factory result is cast and kept in UpiSdkConfig, so for SAMSUNGPAY
                        // it must be a SamsungPayHandler.
                        UpiSdkConfig.SINGLETON.samsungPayHandler = (SamsungPayHandler) samsungPayment;
                        // The handler is stored in UpiSdkConfig before payment starts, so it can
                        // be reached from there during the payment.
                        samsungPayment.startPayment(context, params, merchantKEY, salt);
                    } else {
                        if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                            callback.onUpiErrorReceived(1025, upiIntentHandler.activity.getString(R.string.payu_samsung_module_is_not_imported));
                        }
                        callback.isPaymentOptionAvailable(false, paymentType);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Without a merchant key, only paymentOption has been stored when error 1022 is sent.
            callback.onUpiErrorReceived(1022, context.getString(R.string.please_provide_merchant_key_in_manifest));
        }
    }


    public void makePayment(PayUUPICallback callback, Activity context, UpiConfig upiMerchantBean) {
        UpiIntentHandler upiIntentHandler = new UpiIntentHandler(context);

        // Unlike every other failure in this method, a missing callback or config throws
        // IllegalStateException rather than going through the callback.
        if (callback == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        } else if (upiMerchantBean == null) {
            throw new IllegalStateException("Merchant info is null");
        }

        if (upiMerchantBean.getMerchantKey() != null) {
            new UpiUtils();
            // The post data is split into a key-to-value map; sdk_platform, if present, is
            // expected to hold a JSON array string.
            HashMap<String, String> paymentParams = UpiUtils.parseParams(upiMerchantBean.getPayuPostData());
            String sdkPlatformsArray = "";

            if (paymentParams.containsKey("sdk_platform")) {
                sdkPlatformsArray = paymentParams.get("sdk_platform");
            }
            try {
                // Example: with no sdk_platform the result is
                // [{"platform":"android","name":"upisdk","version":"1.1.2"}]. With an existing
                // one-entry array, this object becomes the second entry. If the existing value is
                // not a JSON array, JSONException is thrown and the map keeps the original value.
                JSONArray jsonArray = !TextUtils.isEmpty(sdkPlatformsArray) ? new JSONArray(sdkPlatformsArray) : new JSONArray();
                JSONObject upiSdkPlatform = new JSONObject();
                upiSdkPlatform.put("platform", "android");
                upiSdkPlatform.put("name", "upisdk");
                upiSdkPlatform.put("version", "1.1.2");
                jsonArray.put(upiSdkPlatform);
                paymentParams.put("sdk_platform", jsonArray.toString()); // Replace with new array in the map
            } catch (JSONException e) {
                //ignore
            }
            // The post data is re-encoded and written back, so every later parse, including the
            // one that reads bankcode, sees the added entry.
            String newPayuPostData = UpiUtils.encodeParams(paymentParams);
            upiMerchantBean.setPayuPostData(newPayuPostData);

            UpiSdkConfig.SINGLETON.upiConfig = upiMerchantBean;
            UpiSdkConfig.SINGLETON.upiCallback = callback;
            HashMap<String, String> mapParams = UpiUtils.parseParams(upiMerchantBean.getPayuPostData());
            // bankcode picks the flow. INTENT and upi, in any case, open the SDK's own payment
            // activity; every other code goes to the module branches below.
            upiMerchantBean.setPaymentType(mapParams.get("bankcode"));
            if (upiMerchantBean.getPaymentType().equalsIgnoreCase("INTENT") || upiMerchantBean.getPaymentType().equalsIgnoreCase("upi")) {

                // Only an INTENT request aimed at one specific app checks that app before
                // launching.
                if (upiMerchantBean.getPaymentType().equalsIgnoreCase("INTENT")
                        && !TextUtils.isEmpty(upiMerchantBean.getPackageNameForSpecificApp())) {
                    boolean appInstalled = false;
                    try {
                        // Presence is detected by whether getPackageInfo throws
                        // NameNotFoundException.
                        context.getPackageManager().getPackageInfo(upiMerchantBean.getPackageNameForSpecificApp(), PackageManager.GET_ACTIVITIES);
                        appInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // the app is not installed
                    }
                    if (appInstalled) {
                        // Both checks return before anything is launched. Code 1005 means the app
                        // is installed but UPI is not enabled; code 1004 means the app is not
                        // installed.
                        if (!UpiUtils.isUpiEnabled(context, upiMerchantBean.getPackageNameForSpecificApp())) {
                            callback.onUpiErrorReceived(1005, "UPI is not enabled on application: " + upiMerchantBean.getPackageNameForSpecificApp());
                            return;
                        }
                    } else {
                        callback.onUpiErrorReceived(1004, "Invoking App not Installed: " + upiMerchantBean.getPackageNameForSpecificApp());
                        return;
                    }
                }
                UpiSdkConfig.SINGLETON.upiCallback = callback;
                // The merchant's custom progress view is placed in UpiSdkConfig next to the
                // callback.
                UpiSdkConfig.SINGLETON.progressDialogSettings = upiMerchantBean.getProgressDialogCustomView();

                upiIntentHandler.activity = context;
                upiIntentHandler.reserved = upiMerchantBean.getMerchantKey();
                // If the Activity is finishing or destroyed, logging and the activity launch are
                // skipped, and no callback fires.
                if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                    UpiUtils.setupLogging(upiIntentHandler.activity);

                    // Despite the local name, this holds the merchant key taken from reserved; it
                    // is written as merchant_key.
                    String salt = upiIntentHandler.reserved;
                    Activity paymentOptionActivity = upiIntentHandler.activity;
                    String payuPostData = upiMerchantBean.getPayuPostData();
                    JSONObject jsonObject = new JSONObject();
                    int osVersion = Build.VERSION.SDK_INT;
                    // Device details are collected and logged in a block that swallows every
                    // exception, so an analytics failure cannot stop the payment activity from
                    // starting.
                    try {
                        HashMap<String, String> stringStringMap = UpiUtils.parseParams(payuPostData);
                        jsonObject.put("txnid", stringStringMap.get("txnid"));
                        jsonObject.put("merchant_key", salt);
                        jsonObject.put("os_version", osVersion + "");
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        paymentOptionActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        // Screen density is sent as a string, for example 440 becomes "440".
                        jsonObject.put("resolution", displaymetrics.densityDpi + "");
                        jsonObject.put("device_manufacturer", Build.MANUFACTURER);
                        jsonObject.put("device_model", Build.MODEL);
                        jsonObject.put("network_info", UpiUtils.getNetworkInfo(paymentOptionActivity.getApplicationContext()));
                        jsonObject.put("upi_sdk_version", "1.1.2");
                        jsonObject.put("cb_version_name", cbVersion);
                        jsonObject.put("package_name", paymentOptionActivity.getPackageName());
                        jsonObject.put("network_strength", UpiUtils.getNetworkInfo(paymentOptionActivity));
                        // The device JSON is logged under the "cb_local_cache_device" name,
                        // separate from the per-module "local_cache_analytics" instance.
                        PayUDeviceAnalytics analytics = new PayUDeviceAnalytics(paymentOptionActivity.getApplicationContext(), "cb_local_cache_device");
                        analytics.log(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Intent intent = new Intent(context, PaymentResponseUpiSdkActivity.class);
                    HashMap<String, String> stringStringMap = UpiUtils.parseParams(upiMerchantBean.getPayuPostData());
                    // The transaction id is copied from txnid onto the config before it is
                    // attached as the "upiConfig" extra. The activity therefore receives it with
                    // the config. putExtra only accepts the config because UpiConfig is Parcelable
                    // or Serializable.
                    upiMerchantBean.setTransactionID(stringStringMap.get("txnid"));
                    intent.putExtra("upiConfig", upiMerchantBean);
                    upiIntentHandler.activity.startActivity(intent);
                }
            } else {
                // TEZ skips this check. Any other code must already be in availableOptions, or the
                // user sees a toast and the callback receives 1021.
                if (!upiMerchantBean.getPaymentType().equalsIgnoreCase("TEZ")
                        && !UpiSdkConfig.SINGLETON.availableOptions.contains(upiMerchantBean.getPaymentType())) {
                    Toast.makeText(context, "Forget to call checkForPaymentAvailability for " + upiMerchantBean.getPaymentType(), Toast.LENGTH_SHORT).show();
                    callback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + upiMerchantBean.getPaymentType());
                    return;
                }

                upiIntentHandler.activity = context;


                PaymentOption option = null;
                // The code is lowercased, so "PPINTENT" and "PPIntent" both reach the ppintent
                // case. A code matching no case leaves option null.
                switch (upiMerchantBean.getPaymentType().toLowerCase()) {
                    case "ppintent":
                        option = PaymentOption.PHONEPE;
                        option.getPackageName();
                        UpiLogUtils.log();
                        // Handler fields are set directly. The stored callback is copied only if
                        // one exists, and the delegate is created only if absent. The Activity is
                        // held through a WeakReference so the handler does not keep it alive.
                        PhonePeHandler phonePeHandler = new PhonePeHandler();
                        if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                            Activity pActivity = upiIntentHandler.activity;
                            try {
                                if (UpiSdkConfig.SINGLETON.upiCallback != null) {
                                    phonePeHandler.callback = UpiSdkConfig.SINGLETON.upiCallback;
                                }
                                if (phonePeHandler.paymentDelegate == null)
                                    phonePeHandler.initDelegate();
                                phonePeHandler.contextRef = new WeakReference<>(pActivity);

                                UpiUtils upiUtils = new UpiUtils();

                                phonePeHandler.config = upiMerchantBean;
                                phonePeHandler.analytics = PayUAnalytics.getInstance(pActivity.getApplicationContext(), "local_cache_analytics");
                                upiMerchantBean.getPayuPostData();
                                UpiLogUtils.log();
                                // The version strings are cached under the module's key so the
                                // module side can report them.
                                UpiUtils.saveCacheValue("com.payu.phonepe.PhonePe", cbVersion, "cb_version_name");
                                UpiUtils.saveCacheValue("com.payu.phonepe.PhonePe", "1.1.2", "upi_sdk_version");
                                // Use reflection to call "makePayment" into delegate.
                                Class<?> delegateClass = phonePeHandler.paymentDelegate.getClass();
                                // getMethod matches declared parameter types exactly, so the
                                // delegate must declare a boxed Boolean parameter here. Unlike
                                // tez, there is no isModuleAvailable check, so a missing module
                                // surfaces as an exception. Any lookup, access or invocation
                                // failure is reported as 1025.
                                Method makePaymentMethod = delegateClass.getMethod("makePayment", Activity.class, String.class, Boolean.class, View.class);
                                makePaymentMethod.invoke(phonePeHandler.paymentDelegate, pActivity, upiMerchantBean.getPayuPostData(), upiMerchantBean.isPhonePeUserCacheEnabled(), upiMerchantBean.getProgressDialogCustomView());
                            } catch (Exception e) {
                                e.getMessage();
                                UpiLogUtils.log();
                                e.printStackTrace();
                                callback.onUpiErrorReceived(1025, pActivity.getString(R.string.payu_phonepe_module_is_not_imported));
                            }
                        }
                        break;
                    case "tez":
                        option = PaymentOption.TEZ;
                        option.getPackageName();
                        UpiLogUtils.log();
                        // tez checks module availability before touching its handler, so a missing
                        // module is reported without any reflection.
                        if (UpiUtils.isModuleAvailable(option)) {
                            GPayHandler gPayHandler = new GPayHandler();
                            if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                                Activity pActivity = upiIntentHandler.activity;
                                try {
                                    if (UpiSdkConfig.SINGLETON.upiCallback != null) {
                                        gPayHandler.callback = UpiSdkConfig.SINGLETON.upiCallback;
                                    }
                                    if (gPayHandler.paymentDelegate == null)
                                        gPayHandler.initDelegate();
                                    gPayHandler.contextRef = new WeakReference<>(pActivity);

                                    UpiUtils upiUtils = new UpiUtils();

                                    gPayHandler.config = upiMerchantBean;
                                    gPayHandler.analytics = PayUAnalytics.getInstance(pActivity.getApplicationContext(), "local_cache_analytics");
                                    upiMerchantBean.getPayuPostData();
                                    UpiLogUtils.log();
                                    UpiUtils.saveCacheValue("com.payu.gpay.GPay", cbVersion, "cb_version_name");
                                    UpiUtils.saveCacheValue("com.payu.gpay.GPay", "1.1.2", "upi_sdk_version");
                                    // Use reflection to call "makePayment" into delegate.
                                    Class<?> delegateClass = gPayHandler.paymentDelegate.getClass();
                                    // This delegate signature takes no user-cache flag: Activity,
                                    // post data and progress view only.
                                    Method makePaymentMethod = delegateClass.getMethod("makePayment", Activity.class, String.class, View.class);
                                    makePaymentMethod.invoke(gPayHandler.paymentDelegate, pActivity, upiMerchantBean.getPayuPostData(), upiMerchantBean.getProgressDialogCustomView());
                                } catch (Exception e) {
                                    e.getMessage();
                                    UpiLogUtils.log();
                                    e.printStackTrace();
                                    callback.onUpiErrorReceived(1025, pActivity.getString(R.string.payu_gpay_module_is_not_imported));
                                }
                            }
                        } else {
                            if (UpiSdkConfig.SINGLETON.upiCallback != null) {
                                // When the module is missing, the error goes to the callback
                                // stored in UpiSdkConfig rather than the parameter, and only if
                                // one is stored.
                                UpiSdkConfig.SINGLETON.upiCallback.onUpiErrorReceived(1025, upiIntentHandler.activity.getString(R.string.payu_gpay_module_is_not_imported));
                            }
                        }
                        break;

                    case "sampay":
                        option = PaymentOption.SAMSUNGPAY;
                        if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isFinishing() && !upiIntentHandler.activity.isDestroyed()) {
                            PaymentOptionHandler samsungHandler = new PaymentOptionHandler(option);
                            // sampay takes the factory handler's launch route, passing
                            // upiIntentHandler's paymentParams instead of the post data.
                            samsungHandler.create().launch(upiIntentHandler.activity, upiIntentHandler.paymentParams);
                        }
                        break;
                }
                if (upiIntentHandler.activity != null && !upiIntentHandler.activity.isDestroyed() && !upiIntentHandler.activity.isFinishing()) {
                    // The launch event is built from the option's analytics key. For example, TEZ
                    // gives event key "tez" and event value "tez_launched", with the transaction
                    // id and merchant key from the config.
                    String logData = UpiUtils.buildAnalyticsPayload(
                            upiIntentHandler.activity.getApplicationContext(),
                            option.getAnalyticsKey().toLowerCase(),
                            option.getAnalyticsKey().toLowerCase() + "_launched",
                            upiMerchantBean.getMerchantKey(),
                            upiMerchantBean.getTransactionID()
                    );
                    upiIntentHandler.analytics.log(logData);
                }
            }
        } else {
            // Without a merchant key nothing is stored or launched; only error 1022 is reported.
            callback.onUpiErrorReceived(1022, context.getString(R.string.please_provide_merchant_key_in_manifest));
        }


    }
}
