/*
 * Adapts an image-upload reply into a typed result: the JSON body is parsed into an Image by
 * ResponseTranslator and handed to the caller's ServiceCallback, while errors are forwarded
 * unchanged. ImageService.uploadImage creates one for each upload request.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ImageService$1 extends ResponseHandler {

	final ImageService imageService;
	final ServiceCallback cb;


	public ImageService$1(ImageService imageservice_, ServiceCallback servicecallback_) {
		super();
		imageService = imageservice_;
		cb = servicecallback_;
	}

	@Override
	public final void onSuccess(Object obj) {
		// The cast assumes the success payload is a JsonObject; any other type throws
		// ClassCastException before the callback is reached.
		JsonObject jsonobject = (JsonObject)obj;
		Image image = ResponseTranslator.getInstance().parseImage(jsonobject);
		cb.onSuccess(image);
	}

	@Override
	public final void onError(MyntraException e) {
		cb.onError(e);
	}
}
