/*
 * Runnable that generateOtpOrValidateMpin queues on the SDK executor. When run, it asks the
 * service's NPCIHelper to generate a challenge for the given data and routes the outcome to the
 * listener through a ChallengeListenerAdapter.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.model.ChallengeData;

public class ChallengeTask implements Runnable {

    final ChallengeData data;
    final TransactionService service;
    final String context;
    final String callback;
    final TransactionService.TransactionServiceListener listener;

    public ChallengeTask(TransactionService transactionService, ChallengeData challengeData, String context, String callback, TransactionService.TransactionServiceListener listener) {
        service = transactionService;
        data = challengeData;
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        service.npciHelper.generateChallenge(data, new ChallengeListenerAdapter(service, context, callback, listener));
    }
}
