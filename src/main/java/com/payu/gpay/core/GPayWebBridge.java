/*
 * A JavaScript bridge lets a WebView page report the payment outcome back to native code.
 * onPayuSuccess and onPayuFailure record the result and payload, log an analytics event and start
 * a 100-second timer. onSuccess and onFailure store a second response string and finish at once.
 * finishWithResult hands both strings to the configured callback, choosing success or failure from
 * the flag, then finishes the activity. If the page never sends the second call, the timer's
 * expiry does the same. onCancel returns RESULT_CANCELED without calling the callback.
 */
package com.payu.gpay.core;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.payu.gpay.R;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPayUtils;
import com.payu.gpay.utils.PayUConfig;
import com.payu.payuanalytics.analytics.PayUAnalytics;

public class GPayWebBridge {
    /**
     * Set by onSuccess or onFailure and passed as the second callback argument.
     */
    String response;
    /**
     * Set by onPayuSuccess or onPayuFailure and passed as the first callback argument.
     */
    private String paymentResponse;
    private Activity activity;
    /**
     * Starts false, so finishing without a prior onPayuSuccess reports a failure.
     */
    Boolean success = false;
    private PayUAnalytics analytics;
    private CountDownTimer timer;

    public GPayWebBridge(Activity activity, PayUAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    @JavascriptInterface
    public void onFailure(final String result) {
        "Javascript onFailure Result ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        this.response = result;
        finishWithResult();
    }

    @JavascriptInterface
    public void onPayuFailure(final String result) {
        "Javascript onPayuFailure Result ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        if (activity != null) {
            logTransactionEvent("trxn_status_gpay_sdk", "failure_transaction");
            this.success = false;
            this.paymentResponse = result;
        }
        startTimeout();
    }

    @JavascriptInterface
    public void onSuccess() {
        GPayLogger.debugLog();
        // The no-argument overloads delegate with an empty string as the result.
        onSuccess("");
    }

    @JavascriptInterface
    public void onPayuSuccess(final String result) {
        "Javascript onPayuSuccess ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        this.success = true;
        logTransactionEvent("trxn_status_gpay_sdk", "success_transaction");
        this.paymentResponse = result;
        "onPayUSucess ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        startTimeout();
    }

    private void logTransactionEvent(String category, String action) {
        try {
            // Blank actions are skipped, and any exception is caught, so a logging error cannot
            // break the bridge call; key and txnid are sent as null.
            if (!action.trim().equalsIgnoreCase(""))
                analytics.log(GPayUtils.buildEventJson(activity.getApplicationContext(), category, action.toLowerCase(), null,null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onSuccess(final String result) {
        "Javascript onSuccess ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        this.response = result;
        finishWithResult();

    }

    @JavascriptInterface
    public void onCancel() {
        GPayLogger.debugLog();
        onCancel("");
    }

    @JavascriptInterface
    public void onCancel(final String result) {
        "Javascript onCancel ".concat(String.valueOf(result));
        GPayLogger.debugLog();
        // The activity is checked both before posting and inside the runnable, because it may
        // start finishing in between. Bridge methods run off the UI thread, hence runOnUiThread.
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        Intent intent = new Intent();
                        // The result is stored under a key read from a string resource, so the
                        // receiving side must use that same resource.
                        intent.putExtra(activity.getString(R.string.payu_network_result), result);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                }
            });
    }

    private void startTimeout() {
        if (timer != null)
            timer.cancel();
        // The timer waits 100000 ms (100 s) and ticks every 1000 ms with an empty onTick. A repeat
        // call cancels it and restarts the full window.
        timer = new CountDownTimer(100000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (activity != null && !activity.isFinishing())
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing())
                                finishWithResult();
                        }
                    });
            }
        }.start();
    }

    /**
     * The pending timeout is cancelled first, so it cannot deliver the result a second time.
     */
    final void finishWithResult() {
        if (timer != null)
            timer.cancel();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        if (success)
                            PayUConfig.SINGLETON.getPayUGPayCallback().onPaymentSuccess(paymentResponse, response);
                        else
                            PayUConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(paymentResponse, response);
                        activity.finish();
                    }
                }
            });
        }
    }
}
