/*
 * Turns a credentials result bundle into one jCredentialsCallback call. A non-empty "error" string
 * is reported with status 3 and the raw error text; otherwise each entry of the "credBlocks" map
 * is parsed into a CredBlockSuccessResponse reported with status 2 and code "7000". The receiver's
 * fields supply the callback, transaction id and listener passed along with the two extra strings.
 */
package com.valdano.android.sdk.upi;

import android.os.Bundle;

import com.valdano.android.sdk.contracts.jCredentialsCallback;
import com.valdano.android.sdk.model.CredBlockErrorResponse;
import com.valdano.android.sdk.model.CredBlockSuccessResponse;
import com.valdano.android.sdk.model.CredResponse;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.utils.SdkLogger;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class UpiRemoteResultReceiver {

    jCredentialsCallback callback;
    String transactionId;
    ObjectFactory objectFactory;
    TransactionService.TransactionServiceListener transactionListener;

    public UpiRemoteResultReceiver(
            jCredentialsCallback callback,
            String transactionId,
            ObjectFactory objectFactory,
            TransactionService.TransactionServiceListener transactionListener
    ) {
        this.callback = callback;
        this.transactionId = transactionId;
        this.objectFactory = objectFactory;
        this.transactionListener = transactionListener;
    }

    /**
     * A null bundle, a null callback, a null credBlocks map or an empty map results in no callback
     * at all; an empty error string counts as no error.
     */
    static void deliverResult(UpiRemoteResultReceiver receiver, String firstArg, String secondArg,
                              int resultCode, Bundle resultData) {
        SdkLogger.info("UpiRemoteResultReceiver", "OnReceiveResult [resultCode]:" + resultCode);
        if (resultData != null) {
            String error = resultData.getString("error");
            if (error != null && !error.isEmpty()) {
                try {
                    // matches is a full-string regex match, so only exactly "USER_ABORTED" skips
                    // parsing. The parse only feeds the log, and a parse failure is logged while
                    // the callback below still gets the raw error.
                    if (!error.matches("USER_ABORTED")) {
                        CredBlockErrorResponse cb = CredBlockErrorResponse.fromJson(error);
                        SdkLogger.info("PhonePe", "Error occurred with " + cb.getErrorCode() + ", " + cb.getErrorText());
                    }
                } catch (JSONException e) {
                    SdkLogger.error("UpiRemoteResultReceiver", "Error occurred while parsing json" + error);
                }
                if (receiver.callback != null) {
                    receiver.callback.onCredentialsResult(3, error, null, receiver.transactionId, firstArg, secondArg, receiver.transactionListener);
                }
            } else {
                HashMap<String, String> credBlocks = (HashMap<String, String>) resultData.getSerializable("credBlocks");
                if (credBlocks != null) {
                    Set<String> keySet = credBlocks.keySet();
                    SdkLogger.info("PhonePe", "Size cred blocks fetched:" + keySet.size());
                    CredBlockSuccessResponse credBlockSuccessResponse = new CredBlockSuccessResponse();
                    for (String key : keySet) {
                        // Only the map's values are parsed; keys serve just to reach them.
                        CredResponse credResponse = CredResponse.fromJson(credBlocks.get(key).toString());
                        SdkLogger.info("PhonePe", "Success. [type]: " + credResponse.type);
                        credBlockSuccessResponse.addCredResponse(credResponse);
                    }
                    // For example, a map with two entries adds two CredResponse objects and then
                    // triggers one callback carrying both.
                    if (keySet.size() > 0) {
                        String successStr = credBlockSuccessResponse.toJson();
                        if (receiver.callback != null) {
                            receiver.callback.onCredentialsResult(2, Integer.toString(7000), successStr, receiver.transactionId, firstArg, secondArg, receiver.transactionListener);
                        }
                    }
                }
            }
        }
    }

}
