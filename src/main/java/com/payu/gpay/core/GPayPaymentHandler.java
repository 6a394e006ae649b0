package com.payu.gpay.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.payu.gpay.PayUTransactionData;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPayUtils;
import com.payu.gpay.utils.PayUConfig;
import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPayPaymentHandler implements PayuNetworkAsyncTaskInterface {
    /**
     * Each public entry point replaces this with the activity passed in, so the dialog,
     * startActivityForResult and finish all act on the latest activity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * A query string that is parsed again on every analytics log to pull out "key" and "txnid".
     */
    private String transactionParams;
    private PayUProgressDialog progressDialog;
    private PayUAnalytics analytics;
    private String postData;

    public GPayPaymentHandler(Activity context, String transactionParams) {
        this.activityRef = new WeakReference<>(context);
        this.transactionParams = transactionParams;
        // The analytics instance is built from the application context, so it does not depend on
        // the activity staying alive.
        analytics = PayUAnalytics.getInstance(activityRef.get().getApplicationContext(),"local_cache_analytics");
    }

    /**
     * Nothing happens unless the JSON has all four of merchantVpa, merchantName, amount and
     * referenceId and the transaction data has txnid; otherwise no intent starts and no callback
     * fires, and JSON errors are only printed.
     */
    public final void launchUpiIntent(String jsonResponse, String transactionData, Activity activity) {
        activityRef = new WeakReference<>(activity);
        Intent i = new Intent();
        StringBuilder intentPath = new StringBuilder();
        // Setting the package makes the intent resolve to that one app only, rather than offering
        // every UPI handler.
        i.setPackage("com.google.android.apps.nbu.paisa.user");
        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("merchantVpa") && jsonObject.has("merchantName") && jsonObject.has("amount") && jsonObject.has("referenceId")) {
                    new StringBuilder("JSON: ").append(jsonObject.toString());
                    GPayLogger.debugLog();
                    intentPath.append("upi://pay?pa=");
                    intentPath.append(jsonObject.getString("merchantVpa"));
                    intentPath.append("&pn=");
                    intentPath.append(Uri.encode(jsonObject.getString("merchantName")));
                    intentPath.append("&am=");
                    intentPath.append(jsonObject.getString("amount"));
                    intentPath.append("&tr=");
                    intentPath.append(Uri.encode(jsonObject.getString("referenceId")));

                    HashMap transactionMap = GPayUtils.parseQueryString(transactionData);
                    if (transactionMap.containsKey("txnid")) {
                        new StringBuilder("Transaction Id: ").append((String) transactionMap.get("txnid"));
                        GPayLogger.debugLog();
                        intentPath.append("&tid=" + Uri.encode((String) transactionMap.get("txnid")));
                        new StringBuilder("Path >> ").append(String.valueOf(intentPath));
                        GPayLogger.debugLog();
                        i.setData(Uri.parse(intentPath + ""));
                        // The payment app's reply comes back to the activity's onActivityResult
                        // under request code 103.
                        activityRef.get().startActivityForResult(i, 103);
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();

            }
        }
    }

    /**
     * An existing dialog is reused; default settings are applied only when no custom view is
     * configured. Making it non-cancelable keeps the user from dismissing it while the verify call
     * is in flight.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new PayUProgressDialog(activityRef.get(), PayUConfig.SINGLETON.getPayUCustomDialogView());
        }
        progressDialog.setCancelable(false);
        if (PayUConfig.SINGLETON.getPayUCustomDialogView() == null) {
            progressDialog.setPayUDialogSettings(activityRef.get());
        }
        progressDialog.show();
    }

    public final void verifyTransaction(String transactionStatus, String failureReason, Activity activity, PayUTransactionData transactionData) {
        this.activityRef = new WeakReference<>(activity);
        showProgressDialog();
        String action;
        // The status match ignores case: "cancel" maps to cancelTxn, "fail" to failTxn, and any
        // other value, including "success", to finish.
        if (transactionStatus.equalsIgnoreCase("cancel"))
            action = "cancelTxn";
        else if (transactionStatus.equalsIgnoreCase("fail"))
            action = "failTxn";
        else
            action = "finish";
        // Example: token "a b", status "FAIL" and reason "timeout" give
        // token=a%20b&action=failTxn&failureReason=timeout.
        postData = "token=" + Uri.encode(transactionData.token) + "&action=" + action + "&failureReason=" + Uri.encode(failureReason);
        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        payUNetworkAsyncTaskData.setPostData(postData + "");
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        new StringBuilder("Class Name: ").append(getClass().getCanonicalName()).append("Verify Url ").append(transactionData.verifyUrl);
        GPayLogger.debugLog();
        new StringBuilder("Class Name: ").append(getClass().getCanonicalName()).append("Verify Postdata ").append(postData);
        GPayLogger.debugLog();
        payUNetworkAsyncTaskData.setUrl(transactionData.verifyUrl);
        // The thread pool executor lets this run in parallel with other AsyncTasks instead of on
        // the serial default queue; the "VERIFY" tag routes the reply to the switch below.
        new PayUNetworkAsyncTask(GPayPaymentHandler.this, "VERIFY").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String networkResponse, String tag) {
        // Only the "VERIFY" tag is handled; replies with any other tag are ignored.
        switch (tag) {
            case "VERIFY":
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing. The field is cleared in every case, so the next verify builds a fresh
                // dialog.
                if (progressDialog != null && progressDialog.isShowing() && !activityRef.get().isFinishing())
                    progressDialog.dismiss();
                progressDialog = null;
                if (!TextUtils.isEmpty(networkResponse)) {
                    // The reply is base64-decoded before its status is read. Only "failure"
                    // (ignoring case) counts as a failure; any other status is reported as
                    // success.
                    String payUResponse = GPayUtils.decodeBase64(networkResponse);
                    String transactionStatus = GPayUtils.getTransactionStatus(payUResponse);
                    if (transactionStatus.equalsIgnoreCase("failure")) {
                        GPayLogger.debugLog();
                        analytics.log(GPayUtils.buildEventJson(activityRef.get().getApplicationContext(), "trxn_status_gpay_sdk", "failure_transaction", (String) GPayUtils.parseQueryString(transactionParams).get("key"),(String) GPayUtils.parseQueryString(transactionParams).get("txnid")));
                        PayUConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(payUResponse, null);
                    } else {
                        analytics.log(GPayUtils.buildEventJson(activityRef.get().getApplicationContext(), "trxn_status_gpay_sdk", "success_transaction", (String) GPayUtils.parseQueryString(transactionParams).get("key"),(String) GPayUtils.parseQueryString(transactionParams).get("txnid")));
                        PayUConfig.SINGLETON.getPayUGPayCallback().onPaymentSuccess(payUResponse, null);
                    }
                } else {
                    // A null or empty reply is treated as a failure, with a null payload passed to
                    // the callback.
                    analytics.log(GPayUtils.buildEventJson(activityRef.get().getApplicationContext(), "trxn_status_gpay_sdk", "failure_transaction", (String) GPayUtils.parseQueryString(transactionParams).get("key"),(String) GPayUtils.parseQueryString(transactionParams).get("txnid")));
                    GPayLogger.debugLog();
                    PayUConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(null, null);
                }

                // Every "VERIFY" path ends by finishing the activity, after the callback has been
                // told.
                activityRef.get().finish();
                break;
        }
    }
}
