/*
 * Final step of app registration, run when an NpciCredProvider is available. It registers the
 * package name, formatted phone number, device id and the value from UPIUtil.populateHMAC with the
 * provider. The outcome goes to the listener held by the DeviceIdRegistrationListener, with a body
 * carrying a RegisterAppData registered flag. The service, listener, context and callback are all
 * reached through TokenFetchTask.registration.
 */
package com.valdano.android.sdk.upi;

import android.text.TextUtils;

import com.valdano.android.sdk.model.RegisterAppData;
import com.valdano.intent.sdk.models.Body;
import com.valdano.intent.sdk.utils.SdkLogger;
import com.valdano.intent.sdk.utils.Utils;
import com.yesbank.npcilibrary.NpciCredProvider;
import com.yesbank.npcilibrary.NpciProviderListener;

/**
 * Registers this app with the UPI library and always reports through the listener, including when
 * the token is empty.
 */
class NpciRegistrationListener implements NpciProviderListener {

    final TokenFetchTask task;
    /**
     * These are the AsyncTask arguments: index 0 is the token and index 1 the phone number. Fewer
     * than two entries throws ArrayIndexOutOfBoundsException.
     */
    final String[] tokens;

    NpciRegistrationListener(TokenFetchTask tokenFetchTask, String[] strArr) {
        task = tokenFetchTask;
        tokens = strArr;
    }

    @Override
    public void onNpciCredProviderAvailable(NpciCredProvider npciCredProvider) {
        String token = tokens[0];
        String phoneNumber = Utils.formatMobileNumber(tokens[1]);

        // An empty or null token reports a registration error through the listener and returns.
        if (TextUtils.isEmpty(token)) {
            SdkLogger.error("TransactionService", "NpciCredProvider returning as token supplied in either empty or null");
            TransactionService service = task.registration.service;
            Body emptyTokenData = service.objectFactory.get(Body.class);
            RegisterAppData notRegisteredData = service.objectFactory.get(RegisterAppData.class);
            notRegisteredData.setRegistered(false);
            emptyTokenData.setData(notRegisteredData);
            // Here the response is null and the body reports registered as false, the same shape
            // as a failed registerApp below.
            task.registration.listener.onServiceDone(service.buildErrorJson("REGISTER_APP_ERROR", null),
                    null,
                    emptyTokenData.toJsonString(),
                    task.registration.context,
                    task.registration.callback);
            return;
        }
        SdkLogger.info("TransactionService", "Successfully completed fetching token from server");

        boolean registered = false;

        TransactionService transactionService = task.registration.service;

        // populateHMAC receives null for the amount, transaction id and both addresses, since
        // registration involves no transaction.
        if (npciCredProvider.registerApp(transactionService.deviceInfoProvider.getPackageName(), phoneNumber, task.deviceId, UPIUtil.populateHMAC(null, null, null, null, transactionService.deviceInfoProvider.getPackageName(), phoneNumber, token, task.deviceId))) {
            registered = true;
        }

        if (registered) {
            SdkLogger.info("TransactionService", "Successfully registered with UPI");
        } else {
            SdkLogger.info("TransactionService", "Registration failed with UPI");
        }


        // Exactly one of response and error is set, and the body's flag mirrors what registerApp
        // returned.
        String response = null;
        String error = null;
        if (registered) {
            response = transactionService.objectFactory.createResponse("SUCCESS").toJsonString();
        } else {
            error = transactionService.buildErrorJson("REGISTER_APP_ERROR", null);
        }

        Body data = transactionService.objectFactory.get(Body.class);

        RegisterAppData registeredAppData = transactionService.objectFactory.get(RegisterAppData.class);
        registeredAppData.setRegistered(registered);
        data.setData(registeredAppData);
        task.registration.listener.onServiceDone(error,
                response,
                data.toJsonString(),
                task.registration.context,
                task.registration.callback);
    }
}
