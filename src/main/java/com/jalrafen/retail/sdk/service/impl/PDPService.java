package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.model.ProductSkuResponse;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;

public class PDPService {
    private MyntraAPI.PDP pdpAPI = null;
    private static final String PDP_SKU = "pdp-sku";

    public PDPService() {
        pdpAPI = MYNConnectionUtils.createDefault().createApi(MyntraAPI.PDP.class);
    }

    /**
     * On a cache hit the callback runs synchronously before this method returns; on a miss it runs
     * later from the request.
     */
    public final void fetchProductSku(ServiceCallback callback, String mPdpID) {
        // Checks for already cached entry
        String cacheKey = PDP_SKU + mPdpID;

        CacheHelper cache = CacheHelper.getInstance();
        JsonObject jsonObject = cache.get(cacheKey);
        if (jsonObject != null) {
            // Cache hit occurred.
            ProductSkuResponse response = ResponseTranslator.getInstance().parseProductSkuResponse(jsonObject);
            callback.onSuccess(response);
        } else {
            // We will have to make rest hit.
            pdpAPI.getStyleBySkuCode(mPdpID, null, null).enqueue(new PDPService$1(cache, cacheKey, callback));
        }
    }
}
