package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.ProductSkuResponse;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupons;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class PDPService {
    private MyntraAPI.PDP pdpAPI = null;
    private static final String PDP_SKU = "pdp-sku";
    private static final String PDP = "pdp-";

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

    /**
     * The similar and cross-sell products of a style (the response's data, crossSellData and
     * colours). fnlPrdcnt goes as the size (only products in stock in it), isLive as the colour
     * filter; sellerId names the seller the request comes from (Referer).
     */
    public final void getSimilarProducts(String productId, String styleId, String sellerId, Boolean isLive, String fnlPrdcnt,
                                         final ServiceCallback<SimilarCrossSellProductGist> callback) {
        pdpAPI.getSimilarStyles(productId, styleId, fnlPrdcnt, isLive, sellerId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, SimilarCrossSellProductGist.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /** A style's mini PDP (the quick view's data), from the API host given. */
    public static void fetchMiniPdp(String styleId, final ServiceCallback callback, String baseUrl) {
        MYNConnectionUtils.with(baseUrl).createApi(MyntraAPI.PDP.class).getMiniPdp(styleId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response,
                        com.jalrafen.retail.sdk.model.minipdp.response.MiniPdpResponse.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /** The offers (coupons) of a style. */
    public final void getOffers(String styleId, final ServiceCallback<Coupons> callback) {
        pdpAPI.getStyleOffers(styleId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, Coupons.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /** Whether the style reaches the DTO's pincode, with the delivery options there. */
    public final void checkPincodeAvailability(ServicabilityDTO servicabilityDTO, final ServiceCallback<PincodeAvailabilityInfo> callback) {
        pdpAPI.checkServiceability(servicabilityDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, PincodeAvailabilityInfo.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /** The users who like a style. */
    public final void getUserLikes(String styleId, String after, final ServiceCallback<UserList> callback) {
        pdpAPI.getStyleLikers(styleId, after).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, UserList.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * The product detail of one style, the form the PDP helper asks for. A cached entry answers
     * synchronously; otherwise PDPService$2 caches the reply and passes the parsed detail on.
     */
    public final void findByStyleId(String styleId, String referer, ServiceCallback<ProductDetail> callback) {
        String cacheKey = PDP + styleId;
        CacheHelper cache = CacheHelper.getInstance();
        JsonObject jsonObject = cache.get(cacheKey);
        if (jsonObject != null) {
            callback.onSuccess(ResponseTranslator.getInstance().parseProductDetail(jsonObject));
        } else {
            pdpAPI.getStyleById(styleId, referer).enqueue(new PDPService$2(this, cache, cacheKey, callback));
        }
    }
}
