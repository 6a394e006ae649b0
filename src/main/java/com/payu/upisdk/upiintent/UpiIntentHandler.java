package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.listeners.PaymentDataListener;
import com.payu.upisdk.util.UpiLogUtils;
import com.payu.upisdk.util.UpiUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpiIntentHandler implements PayuNetworkAsyncTaskInterface {

    /**
     * Checked for null, finishing and destroyed before each dialog, launch, analytics or finish
     * step; the Context constructor leaves it null.
     */
    public Activity activity;
    /**
     * The activity itself, cast in the two-argument constructor; it receives the PaymentResult
     * from the initiate branch.
     */
    public PaymentDataListener callbackListener;

    /**
     * Created lazily and set back to null when dismissed, so the next showProgressDialog builds a
     * new one.
     */
    public PayUProgressDialog progressDialog;

    /**
     * True only when the bankcode in paymentParams names PaymentOption.UPI_INTENT; it selects the
     * token/action form of the verification body.
     */
    public boolean isUpiIntentOption;
    public String merchantName;
    public String merchantVpa;
    public String referenceId;
    public String amount;

    public String returnUrl;
    /**
     * Query string from the initiate response; when non-empty it replaces the link built from the
     * individual fields.
     */
    public String intentUriData;
    public String token;

    /**
     * Post data from which the bankcode, amount, txnId and key values are looked up.
     */
    public String paymentParams;
    // The merchant key Upi starts the payment with
    public String reserved;

    public final PayUAnalytics analytics;

    /**
     * Timeout timer. At most one is pending, since each launch cancels the previous one and the
     * VERIFY branch cancels it too.
     */
    public Timer pollTimer;

    /**
     * Only sets up analytics; activity, callbackListener and paymentParams stay null.
     */
    public UpiIntentHandler(Context context) {
        analytics = PayUAnalytics.getInstance(context.getApplicationContext(), "local_cache_analytics");
    }

    /**
     * The activity must implement PaymentDataListener, or the cast throws ClassCastException. The
     * bankcode is compared case-insensitively with each PaymentOption name and the first match
     * decides; with no match or null paymentParams, isUpiIntentOption stays false.
     */
    public UpiIntentHandler(Activity activity, String paymentParams) {
        this.activity = activity;
        this.paymentParams = paymentParams;
        new UpiUtils();
        callbackListener = (PaymentDataListener) activity;
        if (paymentParams != null) {
            String bankCode = UpiUtils.getValueFromPostData(paymentParams, "bankcode");

            PaymentOption[] paymentOptions = PaymentOption.values();
            for (PaymentOption paymentOption : paymentOptions) {
                if (paymentOption.getPaymentName().equalsIgnoreCase(bankCode)) {
                    isUpiIntentOption = paymentOption == PaymentOption.UPI_INTENT;
                    break;
                }
            }
        }

        analytics = PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");
    }

    /**
     * Does nothing once the activity is finishing or destroyed. An existing dialog is reused and
     * is only shown if not already visible. It is made non-cancelable so the user cannot close it
     * while the verification request runs.
     */
    public final void showProgressDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

            if (progressDialog == null)
                progressDialog = new PayUProgressDialog(activity, UpiSdkConfig.SINGLETON.progressDialogSettings);
            progressDialog.setCancelable(false);
            // Without configured dialog settings, the dialog takes its look from the activity
            // instead.
            if (UpiSdkConfig.SINGLETON.progressDialogSettings == null) {
                //If Developers doesn't send theme configurations
                progressDialog.setPayUDialogSettings(activity);
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.show();
                }
            }
        }
    }

    public final void startUpiIntent(String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        UpiLogUtils.log();
        intent.setAction(Intent.ACTION_VIEW);

        String result = "";
        String url;

        String amount = TextUtils.isEmpty(this.amount)
                ? UpiUtils.getValueFromPostData(this.paymentParams, "amount") : this.amount;

        if (this.intentUriData != null && this.intentUriData.length() > 0) {
            url = "upi://pay?" + this.intentUriData;
            result = url;
        } else {
            String merchantVpa = this.merchantVpa;
            String merchantName = this.merchantName;
            String referenceId = this.referenceId;
            String txnId = UpiUtils.getValueFromPostData(this.paymentParams, "txnId");

            url = "upi://pay?" + "pa=" + merchantVpa + "&pn=" + Uri.encode(merchantName) + "&am="
                    + amount + "&tr=" + Uri.encode(referenceId) + "&tid=" + Uri.encode(txnId) + "&cu=" + "INR";
            result = url;
        }

        Uri uri = Uri.parse(result);

        intent.setData(uri);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Request code 101 identifies this launch in the activity's result callback.
            activity.startActivityForResult(intent, 101);

            if (pollTimer != null) {
                new UpiUtils();
                if (pollTimer != null) {
                    pollTimer.cancel();
                    pollTimer.purge();
                }
            }
            // Any earlier timer is cancelled first, so only one timeout is pending. 1200000 ms is
            // 20 minutes, after which TimeoutTask reports failure with reason timeout.
            pollTimer = new Timer();
            pollTimer.schedule(new TimeoutTask(this), 1200000L);
        }
    }

    /**
     * Builds one of two POST bodies and sends it to returnUrl on the thread-pool executor, tagged
     * VERIFY, the value the VERIFY branch below matches. For non-intent flows the body is
     * txnStatus and failureReason, unencoded. For the intent flow, cancel maps to cancelTxn, fail
     * to failTxn and anything else to finish, and the token and reason are encoded.
     */
    public final void sendVerification(String status, String failureReason) {

        showProgressDialog();
        String values = "";

        if (!isUpiIntentOption) {
            values = "txnStatus=" + status + "&failureReason=" + failureReason;
        } else {
            String action = "";
            // Example: the timeout passes failure and timeout; failure is neither cancel nor fail,
            // so the body is token=(encoded token)&action=finish&failureReason=timeout.
            if (status.equalsIgnoreCase("cancel")) {
                action = "cancelTxn";
            } else if (status.equalsIgnoreCase("fail")) {
                action = "failTxn";
            } else {
                action = "finish";
            }
            values = "token=" + Uri.encode(this.token) + "&action=" + action + "&failureReason=" + Uri.encode(failureReason);
        }

        PayUNetworkAsyncTaskData paymentResponseTaskData = new PayUNetworkAsyncTaskData();
        paymentResponseTaskData.setHttpMethod("POST");
        paymentResponseTaskData.setPostData(values);
        UpiLogUtils.log();

        UpiLogUtils.log();
        paymentResponseTaskData.setUrl(this.returnUrl);

        PayUNetworkAsyncTask networkAsyncTask = new PayUNetworkAsyncTask(this, "VERIFY");
        networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentResponseTaskData);
    }

    /**
     * failureReason carries the request tag here: initiate parses the payment setup and VERIFY the
     * verification result, while any other tag only dismisses the dialog.
     */
    @Override
    public final void onPayuNetworkAsyncTaskResponse(String result, String failureReason) {

        // The dialog is dismissed and dropped only while the activity is alive; otherwise the
        // reference is kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        switch (failureReason) {
            case "initiate":
                UpiLogUtils.log();
                // A null initiate result produces no callback at all.
                if (result != null) {
                    try {
                        // optString returns an empty string for a missing key, so an absent
                        // intentURIData leaves intentUriData empty and startUpiIntent then builds
                        // the link from the fields stored here. These fields must be set before
                        // startUpiIntent and sendVerification run.
                        JSONObject jsonObject = new JSONObject(result);
                        merchantName = jsonObject.optString("merchantName");
                        intentUriData = jsonObject.optString("intentURIData");
                        returnUrl = jsonObject.optString("returnUrl");
                        merchantVpa = jsonObject.optString("merchantVpa");
                        referenceId = jsonObject.optString("referenceId");
                        amount = jsonObject.optString("amount");
                        String txnId = jsonObject.optString("txnId");
                        token = jsonObject.optString("token");
                        String vpaRegex = jsonObject.optString("vpaRegex");

                        String upiPushDisabled = jsonObject.optString("upiPushDisabled");
                        String pushServiceUrl = jsonObject.optString("pushServiceUrl");
                        String upiServicePollInterval = jsonObject.optString("upiServicePollInterval");
                        String sdkUpiPushExpiry = jsonObject.optString("sdkUpiPushExpiry");
                        String sdkUpiVerificationInterval = jsonObject.optString("sdkUpiVerificationInterval");

                        String disableSeamlessFailure = jsonObject.optString("disableIntentSeamlessFailure");
                        String combineVerifyAndPay = jsonObject.optString("intentSdkCombineVerifyAndPayButton");

                        JSONArray intentJsonArray = jsonObject.optJSONArray("apps");
                        ArrayList<UpiApp> list = null;
                        // The list stays null when the array is missing or empty; entries that are
                        // not JSON objects are skipped.
                        if (intentJsonArray != null && intentJsonArray.length() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < intentJsonArray.length(); i++) {
                                try {
                                    String name;
                                    String packageName;
                                    JSONObject appObject = intentJsonArray.getJSONObject(i);
                                    name = appObject.optString("name");
                                    packageName = appObject.optString("package");
                                    list.add(new UpiApp(name, packageName));
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        String result1 = jsonObject.optString("result");
                        String message = jsonObject.optString("message");
                        // A missing or non-numeric status gives 0.
                        int status = jsonObject.optInt("Status".toLowerCase());

                        PaymentResult paymentResult = new PaymentResult();
                        paymentResult.merchantName = merchantName;
                        paymentResult.merchantVpa = this.merchantVpa;
                        paymentResult.referenceId = referenceId;
                        paymentResult.amount = this.amount;
                        paymentResult.token = token;
                        paymentResult.returnUrl = returnUrl;
                        // The literal text null is treated as absent, which keeps the default 0.
                        if (!TextUtils.isEmpty(combineVerifyAndPay) && !combineVerifyAndPay.equalsIgnoreCase("null")) {
                            paymentResult.combineVerifyAndPay = combineVerifyAndPay;
                        }
                        paymentResult.disableSeamlessFailure = disableSeamlessFailure;
                        paymentResult.txnId = txnId;
                        paymentResult.apps = list;
                        paymentResult.vpaRegex = vpaRegex;

                        // The push and polling settings are passed through as strings, without
                        // parsing.
                        SocketPaymentResponse socketPaymentResponse = new SocketPaymentResponse();
                        socketPaymentResponse.setUpiPushDisabled(upiPushDisabled);
                        socketPaymentResponse.setPushServiceUrl(pushServiceUrl);
                        socketPaymentResponse.setUpiServicePollInterval(upiServicePollInterval);
                        socketPaymentResponse.setSdkUpiPushExpiry(sdkUpiPushExpiry);
                        socketPaymentResponse.setSdkUpiVerificationInterval(sdkUpiVerificationInterval);
                        paymentResult.socketResponse = socketPaymentResponse;

                        paymentResult.result = result1;
                        paymentResult.message = message;
                        paymentResult.status = status;

                        callbackListener.onPaymentDataReceived(paymentResult);

                    } catch (JSONException ex) {
                        // Malformed JSON is reported to the activity as a null PaymentResult.
                        callbackListener.onPaymentDataReceived(null);
                        ex.printStackTrace();
                    }

                }
                break;
            case "VERIFY":
                // Both values start as failure, so any missing or unreadable part of the response
                // ends in the failure callback.
                String status = "failure";
                String txnStatus = "failure";

                try {

                    if (result != null) {
                        // The response is Base64 text and is turned back into a string with the
                        // platform default charset.
                        byte[] byteArray = Base64.decode(result, Base64.DEFAULT);
                        result = new String(byteArray);
                    }
                } catch (IllegalArgumentException ex) {
                    // An undecodable response is handled as a failed transaction
                    result = null;
                }

                UpiLogUtils.log();
                UpiLogUtils.log();
                if (!TextUtils.isEmpty(result)) {

                    try {
                        // status and unmappedstatus are parsed in separate try blocks, so a
                        // failure reading one still lets the other be read. Example:
                        // {"result":{"status":"success","unmappedstatus":"captured"}} gives
                        // txnStatus success and status captured.
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("result")) {
                            JSONObject result1 = jsonObject.getJSONObject("result");

                            if (result1.has("Status".toLowerCase())) {
                                txnStatus = result1.getString("Status".toLowerCase());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("result")) {
                            JSONObject result1 = jsonObject.getJSONObject("result");

                            if (result1.has("unmappedstatus".toLowerCase())) {
                                status = result1.getString("unmappedstatus".toLowerCase());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Logs the unmapped status with the key and txnId from paymentParams, only
                    // while the activity is alive.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        analytics.log(UpiUtils.getAnalyticsEvent(activity.getApplicationContext(), "trxn_status_upi_sdk", status,
                                UpiUtils.getValueFromPostData(paymentParams, "key"), UpiUtils.getValueFromPostData(paymentParams, "txnId")));
                    }

                    // Only a txnStatus of success, ignoring case, counts as success. The decoded
                    // JSON text goes to the callback either way, and nothing is reported if no
                    // callback is configured.
                    if (txnStatus.equalsIgnoreCase("success")) {
                        PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.upiCallback;
                        if (payUUPICallback != null) {
                            payUUPICallback.onPaymentSuccess(result, null);
                        }
                    } else {
                        PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.upiCallback;
                        if (payUUPICallback != null) {
                            payUUPICallback.onPaymentFailure(result, null);
                        }
                    }
                } else {
                    // An empty or undecodable response is logged as failure_transaction and
                    // reported with a null payload.
                    UpiLogUtils.log();
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        analytics.log(UpiUtils.getAnalyticsEvent(activity.getApplicationContext(), "trxn_status_upi_sdk",
                                "failure_transaction", UpiUtils.getValueFromPostData(paymentParams, "key"), UpiUtils.getValueFromPostData(paymentParams, "txnId")));
                    }
                    PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.upiCallback;
                    if (payUUPICallback != null) {
                        payUUPICallback.onPaymentFailure(null, null);
                    }
                }
                // Cancelling the timer here keeps a pending timeout from sending a second
                // verification after this result.
                if (pollTimer != null) {
                    new UpiUtils();
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer.purge();
                    }
                }
                // The activity is closed after any handled VERIFY response, success or failure, if
                // it is still alive.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
        }
    }
}
