/*
 * Starts PhonePe SDK payment flows from a Uri whose query carries a base64 payload, a checksum and
 * an API endpoint. Each transaction method reads these values, builds a TransactionRequest and
 * launches the SDK's transaction intent from the given fragment. A PhonePeInitException from that
 * launch is logged, and no activity starts. The debit flow stores its order id and callback URL in
 * public static fields and starts for a result. The profile flow starts without expecting a
 * result. getSdkInfo builds a version string in a user-agent style.
 */
package com.jalrafen.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import androidx.fragment.app.Fragment;

import com.jalrafen.android.misc.L;
import com.valdano.android.sdk.api.PhonePe;
import com.valdano.intent.sdk.api.PhonePeInitException;
import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.api.TransactionRequestBuilder;

public class PhonePeHelper {

    /**
     * Request code that the fragment's onActivityResult receives for the debit flow.
     */
    public static final int PHONEPE_PAYMENT_REQUEST_ID = 11008;

    public static final String KEY_PHONE_TXN_ID = "key_txn_result";

    /**
     * Written by every startPhonePeTransaction call, even one that then fails its checks, so a
     * later reader sees the most recent attempt.
     */
    public static String phonePeTxnId = null;
    public static String phonePeCallBackUrl = null;

    private static final String APP_ID_PHONEPE_PRODUCTION = "YOUR_PHONEPE_PRODUCTION_APP_ID";
    private static final String APP_ID_PHONEPE_STAGE = "YOUR_PHONEPE_STAGE_APP_ID";
    private static final String MERCHANT_ID_STAGE = "YOUR_STAGE_MERCHANT_ID";
    private static final String MERCHANT_ID_PROD = "YOUR_PROD_MERCHANT_ID";
    private static final String SUB_MERCHANT_ID = "YOUR_SUB_MERCHANT_ID";
    private static final String PHONEPE_SDK_VERSION = "0.3.2";

    /**
     * Catches Throwable, so even errors from the SDK's init are logged instead of reaching the
     * caller.
     */
    public static void initPhonePe(Context context){
        try {
            PhonePe.init(context);
        } catch (Throwable throwable) {
            L.logThrowable(throwable);
        }
    }

    public static void startPhonePeTransaction(Fragment fragment, Uri url){
        // Two parsers are used: the sanitizer reads checksum, payload and order id, while the Uri
        // itself reads the endpoint and callback URL.
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url.toString());
        String checksum = urlQuerySanitizer.getValue("checksum");
        String data = urlQuerySanitizer.getValue("base64");
        String endPoint = url.getQueryParameter("apiEndPoint");
        phonePeTxnId = urlQuerySanitizer.getValue("orderid");
        phonePeCallBackUrl = url.getQueryParameter("callBackUrl");

        // The endpoint is not among the required values here, unlike in startProfileTransaction.
        if(data != null && checksum != null && phonePeCallBackUrl != null && phonePeTxnId != null) {

            TransactionRequest request = new TransactionRequestBuilder()
                    .setData(data)
                    .setChecksum(checksum)
                    .setUrl(endPoint)
                    .build();
            try {
                Intent intent = PhonePe.getTransactionIntent(fragment.getContext(), request);
                fragment.startActivityForResult(intent, PHONEPE_PAYMENT_REQUEST_ID);
            } catch(PhonePeInitException e){
                L.logThrowable(e);
            }
        }else {
            L.logThrowable(new Throwable("Error fetching data for debit transaction."));
        }
    }

    public static String getSdkInfo() {
        String userAgentVersionFormat = "phone_pe_sdk_version%s&app_version%s";
        // The slash is part of each argument because the format has no separator. With the values
        // shown, the result is
        // phone_pe_sdk_version=phone_pe_sdk_version/0.3.2&app_version/4.1910.3; with the trailing
        // semicolon.
        String userAgentVersionValue = String.format(userAgentVersionFormat, "/" + PHONEPE_SDK_VERSION, "/" + "4.1910.3");
        return "phone_pe_sdk_version" + "=" + userAgentVersionValue + ";";
    }

    public static void startProfileTransaction(Fragment fragment, Uri url){
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url.toString());
        String checksum = urlQuerySanitizer.getValue("checksum");
        String data = urlQuerySanitizer.getValue("base64");
        String endPoint = url.getQueryParameter("apiEndPoint");

        // All three values, including the endpoint, must be present here. No transaction id or
        // callback URL is stored.
        if(data != null && checksum != null && endPoint != null) {

            TransactionRequest request = new TransactionRequestBuilder()
                    .setData(data)
                    .setChecksum(checksum)
                    .setUrl(endPoint)
                    .build();

            try {
                Intent intent = PhonePe.getTransactionIntent(fragment.getContext(), request);
                // Started without a request code, so no result comes back to the fragment for this
                // flow.
                fragment.startActivity(intent);
            } catch(PhonePeInitException e){
                L.logThrowable(e);
            }
        }
        else {
            L.logThrowable(new Throwable("Error fetching data for profile transaction."));
        }

    }

}
