/*
 * Turns a successful referral-earnings reply into a ReferEarningsDetails for the caller's callback
 * and forwards any error unchanged; ReferNEarnService.getEarnings creates one of these per call.
 */
package com.jalrafen.android.refer.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.refer.models.ReferEarningsDetails;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ReferEarningsHandler extends ResponseHandler {

	final ReferNEarnService service;
	final ServiceCallback callback;

	public ReferEarningsHandler(ReferNEarnService service,
			ServiceCallback callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		// The reply must be a JsonObject and only its "data" object is translated; a null callback
		// would throw here.
		JsonObject jsonResponse = (JsonObject) response;
		callback.onSuccess(
				ResponseTranslator.getInstance().fromJsonElement(jsonResponse.getAsJsonObject("data"), ReferEarningsDetails.class));
	}

	@Override
	public final void onError(MyntraException error) {
		callback.onError(error);
	}

}
