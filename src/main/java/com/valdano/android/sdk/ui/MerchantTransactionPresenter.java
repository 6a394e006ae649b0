/*
 * Turns transaction service outcomes into calls to the view's onTransactionResponse. init collects
 * device info, the view registered under "trxView", the header holder and the factory. Every
 * outcome goes through notifyView, which drops the call when the view is null, as it is after
 * detachView. Failures are sent as JSON error objects with a code and a message, and a successful
 * ICCID lookup is sent as a JSON response.
 */
package com.valdano.android.sdk.ui;

import com.valdano.android.sdk.utils.HeaderHolder;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.models.Body;
import com.valdano.intent.sdk.mvp.TransactionPresenter;
import com.valdano.intent.sdk.networking.models.PhonePeContext;
import com.valdano.intent.sdk.utils.SDKDeviceInfoProvider;
import com.valdano.intent.sdk.utils.SdkLogger;
import com.valdano.intent.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantTransactionPresenter extends TransactionPresenter
        implements jTransactionPresenter {

    private SDKDeviceInfoProvider deviceInfoProvider;
    private jTransactionView view;
    private HeaderHolder headerHolder;
    private ObjectFactory objectFactory;

    @Override
    public void init(ObjectFactory factory, ObjectFactory.InitializationBundle bundle) {
        super.init(factory, bundle);
        // coreFactory is used only after super.init has run.
        deviceInfoProvider = coreFactory.get(SDKDeviceInfoProvider.class);
        view = bundle.get("trxView", null);
        headerHolder = factory.get(HeaderHolder.class);
        objectFactory = factory;
    }

    @Override
    public void onServiceDone(String error, String response, String errorDescription,
                              String context, String category) {
        SdkLogger.info("TransactionPresenter", "transactionCallback() called with: " +
                "error = [" + error + "], response = [" + response + "], context = [" + context
                + "], body = [" + errorDescription + "]");
        notifyView(category, error, response, context, errorDescription);
    }

    @Override
    public void onServiceNotReady(String context, String category) {
        // A Body taken from the core factory is serialised and sent as the error description
        // alongside the SERVICE_NOT_READY code.
        Body body = coreFactory.get(Body.class);
        notifyView(category, buildErrorJson("SERVICE_NOT_READY", null),
                null, context, body.toJsonString());
    }

    /**
     * Builds an error object holding a code and a message and serialises it. Either value may be
     * null, as in the missing-credential and JSON-failure paths.
     */
    private String buildErrorJson(String errorCode, String errorMessage) {
        com.valdano.intent.sdk.models.Error error =
                coreFactory.get(com.valdano.intent.sdk.models.Error.class);
        error.put("code", errorCode);
        error.put("message", errorMessage);
        return error.toJsonString();
    }

    private void notifyView(String category, String error, String response, String context,
                            String errorDescription) {
        // A null view makes every notification a no-op, so outcomes that arrive after detachView
        // are dropped.
        if (Utils.isNull(view, "TransactionPresenter", "transactionView")) {
            return;
        }
        view.onTransactionResponse(category, error, response, context, errorDescription);
    }

    @Override
    public void onCredNotFound(String context, String category) {
        notifyView(category, buildErrorJson("CRED_NOT_FOUND", null), null, context, null);
    }

    @Override
    public void reportDeviceIccid(String context, String category) {
        String deviceIccid = deviceInfoProvider.getSimIccId();
        // A null or empty ICCID is reported with the UNABLE_TO_FETCH code.
        if (deviceIccid == null || deviceIccid.isEmpty()) {
            notifyView(category, buildErrorJson("UNABLE_TO_FETCH", null),
                    null, context, null);
            return;
        } else if ("PERMISSION_DENIED".matches(deviceIccid)) {
            notifyView(category, buildErrorJson(deviceIccid, null), null, context, null);
            return;
        }
        String data = null;
        String error = null;
        try {
            JSONObject response = ObjectFactory.newJsonObject();
            response.put("deviceIccid", deviceIccid);
            data = response.toString();
        } catch (JSONException e) {
            SdkLogger.error("TransactionPresenter",
                    String.format("JSONException caught, exception message = {%s}", e.getMessage()),
                    e);
            // On a JSON failure, data stays null and the error carries the exception message with
            // a null code.
            error = buildErrorJson(null, e.getMessage());
        }
        notifyView(category, error, data, context, null);
    }

    @Override
    public PhonePeContext getPhonePeContext() {
        PhonePeContext context = coreFactory.get(PhonePeContext.class);
        // Adds the header value stored under "key_referral_value" as the campaign id. This value
        // is null when the header is absent.
        context.put("PhonePeCampaignId",
                headerHolder.getString("key_referral_value", null));
        return context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clearing the view makes every later notification a no-op.
        view = null;
    }
}
