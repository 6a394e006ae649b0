/*
 * Wraps the likes endpoints: the user's like summary, liking and unliking a style, and a style's
 * like count. Summary and count reads are cache-first; the summary lives in a separate
 * "like-summary" cache, while counts use the default cache under "LIKECOUNT_PRODUCT" plus the
 * DTO's toString. A successful like or unlike removes that style's count entry, so the next count
 * read goes to the network. Neither one touches the summary, which is cleared only through
 * clearLikeSummaryCache.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.LikeSummary;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.LikeProductDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class LikeService {

    private MyntraAPI.Likes likesAPI = null;

    public LikeService() {
        this.likesAPI = MYNConnectionUtils.envDefault()
                .build(MyntraAPI.Likes.class);
    }

    public void fetchLikeSummary(final ServiceCallback<LikeSummary> serviceCallback) {
        // The summary request is sent with an empty product array.
        String[] likedProducts = {};
        final LikeProductDTO likeProductDTO = new LikeProductDTO(likedProducts);
        final CacheHelper cacheHelper = CacheHelper.cacheInstance("like-summary");
        JsonObject jsonObject = cacheHelper.fetch("FETCH_LIKE_SUMMARY");
        if (jsonObject != null) {
            // A cache hit is answered synchronously, with no network call.
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateLikeSummaryData(jsonObject));
        } else {
            likesAPI.fetchLikesSummary(likeProductDTO).enqueue(new ResponseHandler<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    // The raw JSON is cached, so a later hit goes through the same translation as
                    // this fresh response.
                    cacheHelper.write("FETCH_LIKE_SUMMARY", result, CacheDuration.FETCH_LIKE_SUMMARY);
                    serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateLikeSummaryData(result));
                }

                @Override
                public void onFailure(MyntraException e) {
                    serviceCallback.onFailure(e);
                }
            });
        }
    }

    public void likeProduct(String styleId,String refererHeader, final ServiceCallback<JsonObject> serviceCallback) {
        String[] products = {styleId};
        final LikeProductDTO likeProductDTO = new LikeProductDTO(products);
        // The count entry removed on success is "LIKECOUNT_PRODUCT" plus this DTO's toString, the
        // same form fetchLikeCount uses when writing it.
        likesAPI.likeProduct(likeProductDTO,refererHeader).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The cache is cleared before the caller is notified, so a count fetched from
                // inside the callback skips the removed entry.
                clearLikeCountCache(likeProductDTO);
                serviceCallback.onSuccess(result);
            }

            @Override
            public void onFailure(MyntraException e) {
                serviceCallback.onFailure(e);
            }
        });
    }

    public void unlikeProduct(String styleId,String refererHeader, final ServiceCallback<JsonObject> serviceCallback) {
        String[] products = {styleId};
        final LikeProductDTO likeProductDTO = new LikeProductDTO(products);
        likesAPI.unlikeProduct(likeProductDTO,refererHeader).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Same order as likeProduct: clear the count entry first, then notify.
                clearLikeCountCache(likeProductDTO);
                serviceCallback.onSuccess(result);
            }

            @Override
            public void onFailure(MyntraException e) {
                serviceCallback.onFailure(e);
            }
        });
    }


    public void fetchLikeCount(String styleId, String refererHeader, final ServiceCallback<LikeCount> serviceCallback) {
        String[] products = {styleId};
        final LikeProductDTO likeProductDTO = new LikeProductDTO(products);
        final CacheHelper cacheHelper = CacheHelper.defaultCache();
        // The cache key is built from a DTO holding just this style id, the same way like and
        // unlike build the key they remove.
        JsonObject jsonObject = cacheHelper.fetch("LIKECOUNT_PRODUCT" + likeProductDTO.toString());
        if(jsonObject !=null){
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateLikeCountData(jsonObject));
        }else {
            // A second, equivalent DTO is sent; the cache key still comes from the first one.
            likesAPI.likeProductCount(new LikeProductDTO(products), refererHeader).enqueue(new ResponseHandler<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateLikeCountData(result));
                    // The write comes after the caller is notified, so a count read made inside
                    // the callback still misses the cache, and an exception thrown by the callback
                    // skips the write.
                    cacheHelper.write("LIKECOUNT_PRODUCT" + likeProductDTO.toString(), result, CacheDuration.LIKECOUNT_PRODUCT);
                }

                @Override
                public void onFailure(MyntraException e) {
                    serviceCallback.onFailure(e);
                }
            });
        }
    }

    public void clearLikeSummaryCache(){
        CacheHelper cacheHelper = CacheHelper.cacheInstance("like-summary");
        cacheHelper.remove("FETCH_LIKE_SUMMARY");
    }

    public void clearLikeCountCache(LikeProductDTO likeDto){
        // A null DTO is ignored, and nothing is removed.
        if(likeDto!=null) {
            CacheHelper cacheHelper = CacheHelper.defaultCache();
            cacheHelper.remove("LIKECOUNT_PRODUCT" + likeDto.toString());
        }
    }
}
