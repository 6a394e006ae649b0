/*
 * Turns a successful invite-code reply into a ReferInviteCode for the caller's callback and
 * forwards any error; ReferNEarnService.fetchInviteCode creates one of these per call.
 */
package com.jalrafen.android.refer.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.refer.models.ReferInviteCode;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ReferInviteCodeHandler extends ResponseHandler {

	final ReferNEarnService service;
	final ServiceCallback callback;

	public ReferInviteCodeHandler(ReferNEarnService service,
			ServiceCallback callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		JsonObject jsonResponse = (JsonObject) response;
		// A null callback is allowed here: the reply is then ignored, so fetchInviteCode can be
		// called without a listener.
		if (callback != null) {
			callback.onSuccess(
					ResponseTranslator.getInstance().fromJsonElement(jsonResponse.getAsJsonObject("data"), ReferInviteCode.class));
		}
	}

	@Override
	public final void onError(MyntraException error) {
		// When no callback was given, errors are ignored in the same way.
		if (callback == null)
			return;
		callback.onError(error);
	}

}
