/*
 * Handles a product-detail reply. The JSON is parsed into a ProductDetail and cached under the
 * caller's key. It is also cached under a key derived from the product id, unless that key is
 * already present. The result is then delivered to the ServiceCallback. Errors skip the cache and
 * pass straight through.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class PDPService$2 extends ResponseHandler {

	final PDPService pdpService;
	final CacheHelper cacheHelper;
	final String cacheKey;
	final ServiceCallback serviceCallback;


	public PDPService$2(PDPService pdpservice_, CacheHelper cachehelper_, String s, ServiceCallback servicecallback_) {
		super();
		pdpService = pdpservice_;
		cacheHelper = cachehelper_;
		cacheKey = s;
		serviceCallback = servicecallback_;
	}

	@Override
	public final void onSuccess(Object obj) {
		JsonObject jsonobject = (JsonObject)obj;
		ProductDetail productdetail = ResponseTranslator.getInstance().parseProductDetail(jsonobject);
		// The raw JSON, not the parsed object, is cached with the PDP duration under the key
		// supplied by PDPService.
		cacheHelper.put(cacheKey, jsonobject, CacheDuration.PDP);
		// For a product id of 42, the second key is "pdp-42". The lookup keeps an existing entry
		// under that key from being overwritten.
		JsonObject jsonobject1 = cacheHelper.get((new StringBuilder("pdp-")).append(productdetail.id.toString()).toString());
		if (jsonobject1 == null)
			cacheHelper.put((new StringBuilder("pdp-")).append(productdetail.id.toString()).toString(), jsonobject, CacheDuration.PDP);
		// Both cache writes are finished before the callback runs.
		serviceCallback.onSuccess(productdetail);
	}

	@Override
	public final void onError(MyntraException e) {
		serviceCallback.onError(e);
	}
}
