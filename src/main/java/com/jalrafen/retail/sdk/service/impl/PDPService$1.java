/*
 * Completes a PDP SKU fetch after the cache lookup missed. It holds the cache, key and callback
 * captured at request time until the reply arrives, so later lookups of the same key are answered
 * from the cache.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.ProductSkuResponse;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

class PDPService$1 extends ResponseHandler {


    public final CacheHelper cacheHelper;
    public final String cacheKey;
    public final ServiceCallback callback;

    public PDPService$1(CacheHelper cacheHelper, String cacheKey, ServiceCallback callback) {
        super();
        this.cacheHelper = cacheHelper;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    /**
     * Parses the response, caches the raw JSON and passes the result on.
     */
    @Override
    public final void onSuccess(Object result) {
        JsonObject data = (JsonObject) result;
        // Parsing comes before caching, so if parseProductSkuResponse throws, nothing is cached
        // and the callback is not called.
        ProductSkuResponse response = ResponseTranslator.getInstance().parseProductSkuResponse(data);
        // The raw JSON is stored rather than the parsed object, because fetchProductSku parses it
        // again on a cache hit.
        cacheHelper.put(cacheKey, data, CacheDuration.PDP);
        callback.onSuccess(response);

    }

    @Override
    public final void onError(MyntraException error) {
        // Failures are not cached, so the next request for this key goes to the network again.
        callback.onError(error);
    }
}
