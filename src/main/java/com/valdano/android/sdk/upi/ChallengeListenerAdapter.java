/*
 * Turns the result of NPCIHelper's challenge generation into one call of the
 * TransactionServiceListener. The context and callback strings from the request are passed on
 * unchanged. A null or zero-length challenge becomes a GET_CHALLENGE_ERROR error JSON, and any
 * other challenge becomes a SUCCESS response. On both paths a body holding the challenge is built
 * and sent.
 */
package com.valdano.android.sdk.upi;

import android.text.TextUtils;

import com.valdano.android.sdk.model.ChallengeBodyData;
import com.valdano.android.sdk.utils.NPCIHelper;
import com.valdano.intent.sdk.models.Body;
import com.valdano.intent.sdk.utils.SdkLogger;

class ChallengeListenerAdapter implements NPCIHelper.ChallengeListener {

    final String context;
    final String callback;
    final TransactionService service;
    final TransactionService.TransactionServiceListener listener;

    ChallengeListenerAdapter(TransactionService transactionService, String context, String callback,
                             TransactionService.TransactionServiceListener transactionServiceListener) {
        service = transactionService;
        this.context = context;
        this.callback = callback;
        listener = transactionServiceListener;
    }

    @Override
    public final void onChallengeReceived(String challenge) {
        String error = null;
        String responseBody = null;
        // TextUtils.isEmpty treats null and a zero-length string alike, so both take the error
        // path and leave responseBody null.
        if (TextUtils.isEmpty(challenge)) {
            SdkLogger.info("TransactionService", "Challenge generation failed");
            error = service.buildErrorJson("GET_CHALLENGE_ERROR", null);
        } else {
            SdkLogger.info("TransactionService", "Challenge generation successful");
            responseBody = service.objectFactory.createResponse("SUCCESS").toJsonString();
        }
        // The body is built on both paths, so on failure it still carries the null or empty
        // challenge; exactly one of error and responseBody is set.
        Body data = service.objectFactory.get(Body.class);
        ChallengeBodyData challengeBodyData = service.objectFactory.get(ChallengeBodyData.class);
        challengeBodyData.setChallenge(challenge);
        data.setData(challengeBodyData);
        String body = data.toJsonString();
        SdkLogger.verbose("TransactionService", String.format("onTransactionServiceDone is called with error = {%s}, response = {%s}, body = {%s}, context = {%s}, callback ={%s} .", error, responseBody, body, context, callback));
        listener.onServiceDone(error, responseBody, body, context, callback);
    }
}
