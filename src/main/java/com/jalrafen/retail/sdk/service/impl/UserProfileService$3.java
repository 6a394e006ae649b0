/*
 * Converts a user-profile JSON reply into a User with ResponseTranslator and hands it to the
 * ServiceCallback, while errors are passed on as received. Its body is identical to
 * UserProfileService$2 and UserProfileService$4, so all three deliver results the same way.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class UserProfileService$3 extends ResponseHandler {

	final UserProfileService userProfileService;
	final ServiceCallback cb;


	public UserProfileService$3(UserProfileService userprofileservice_, ServiceCallback servicecallback_) {
		super();
		userProfileService = userprofileservice_;
		cb = servicecallback_;
	}

	@Override
	public final void onSuccess(Object obj) {
		// There is no caching step, unlike PDPService$2, so the parsed User is delivered directly.
		JsonObject jsonobject = (JsonObject)obj;
		User user = ResponseTranslator.getInstance().parseUser(jsonobject);
		cb.onSuccess(user);
	}

	@Override
	public final void onError(MyntraException e) {
		cb.onError(e);
	}
}
