/*
 * Turns a successful send-OTP reply into a ReferResult for the caller's callback and forwards any
 * error unchanged; ReferNEarnService.sendOtp creates one of these per call.
 */
package com.jalrafen.android.refer.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.refer.models.ReferResult;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ReferResultHandler extends ResponseHandler {

	final ReferNEarnService service;
	final ServiceCallback callback;

	public ReferResultHandler(ReferNEarnService service,
			ServiceCallback callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		// Only the reply's "data" object is translated, and the callback has no null check, so it
		// must be non-null.
		JsonObject jsonResponse = (JsonObject) response;
		callback.onSuccess(
				ResponseTranslator.getInstance().fromJsonElement(jsonResponse.getAsJsonObject("data"), ReferResult.class));
	}

	@Override
	public final void onError(MyntraException error) {
		callback.onError(error);
	}

}
