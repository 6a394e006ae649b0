/*
 * Turns a successful refer-code verification reply into a ReferCodeVerification for the caller's
 * callback and forwards any error unchanged; ReferNEarnService.verifyReferCode creates one of
 * these per call.
 */
package com.jalrafen.android.refer.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.refer.models.ReferCodeVerification;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ReferCodeVerificationHandler extends ResponseHandler {

	final ReferNEarnService service;
	final ServiceCallback callback;

	public ReferCodeVerificationHandler(ReferNEarnService service,
			ServiceCallback callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		// Only the reply's "data" object is translated, and the callback is used without a null
		// check, so it must be non-null.
		JsonObject jsonResponse = (JsonObject) response;
		callback.onSuccess(
				ResponseTranslator.getInstance().fromJsonElement(jsonResponse.getAsJsonObject("data"), ReferCodeVerification.class));
	}

	@Override
	public final void onError(MyntraException error) {
		callback.onError(error);
	}

}
