/*
 * Fetches pages of a collection's detail through the list API and moves list items into the bag,
 * reporting results through ServiceCallback. A fetch first tries CacheHelper, keyed by collection
 * id and offset, and serves the stored JSON only for the first page of the signed-in user's own
 * collection, and only when CACHED_QUERIES shows the same sort, filter and limit. Otherwise it
 * enqueues a request whose handler translates the response, stores a qualifying first page with
 * its query, then calls back. clearCollectionDetailCache removes a collection's offset-0 entry.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.MoveItemToBagRequestDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListService extends ResponseHandler {
    public static final String WISHLIST = "wishlist";
    public MyntraAPI.List listAPI = MYNConnectionUtils.getInstance().createService(MyntraAPI.List.class);
    private ServiceCallback<CollectionDetail> serviceCallback;
    /** The sort, filter and limit each cached first page was fetched with, by its cache key. */
    private static final Map<String, List<Object>> CACHED_QUERIES = new HashMap<>();

    @Override
    public final void onSuccess(Object data) {
        // The response is translated once to test for null and again to pass on; a null
        // translation becomes a MyntraException for serviceCallback.
        JsonObject responseJsonObject = (JsonObject) data;
        if (ResponseTranslator.getInstance().toCollectionDetail(responseJsonObject) == null) {
            serviceCallback.onError(new MyntraException("Service returned null response"));
        } else {
            serviceCallback.onSuccess(ResponseTranslator.getInstance().toCollectionDetail(responseJsonObject));
        }
    }

    /** The form the forum's product picker calls: fetchCollectionDetail. */
    public final void fetchListData(String uidx, String userProfileId, String listId, String sort, String filterCondition,
            Integer offset, Integer requestedLimit, ServiceCallback<CollectionDetail> callback) {
        fetchCollectionDetail(uidx, userProfileId, listId, sort, filterCondition, offset, requestedLimit, callback);
    }

    public final void fetchCollectionDetail(
            String uidx, String userProfileId, String listId,
            String sort, String filterCondition, Integer offset, Integer requestedLimit,
            final ServiceCallback<CollectionDetail> callback) {

        final CacheHelper cache = CacheHelper.getInstance();
        // The read key uses the caller's listId, e.g. listId "abc" and offset 0 give
        // "COLLECTION_DETAILabc0".
        final String cacheKey = "COLLECTION_DETAIL" + listId + offset;
        // Arrays.asList compares element-wise, so ("price", null, 20) matches a stored ("price",
        // null, 20) but not one with limit 30.
        final List<Object> query = Arrays.asList(sort, filterCondition, requestedLimit);
        JsonObject collectionDetailJson = cache.get(cacheKey);
        // Only the first page of the signed-in user's own collection is served from cache, and only
        // to a request with the sort, filter and limit it was fetched with
        if (collectionDetailJson != null && UserProfileManager.getInstance().getUser() != null && StringUtils.equals(uidx, UserProfileManager.getInstance().getUser().uidx) && offset <= 0
                && query.equals(CACHED_QUERIES.get(cacheKey))) {
            // A hit calls back before this method returns, and no request is made.
            callback.onSuccess(ResponseTranslator.getInstance().toCollectionDetail(collectionDetailJson));
            return;
        }

        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public final void onSuccess(Object data) {
                JsonObject collectionDetailJson = (JsonObject) data;
                CollectionDetail collectionDetail = ResponseTranslator.getInstance().toCollectionDetail(collectionDetailJson);
                // A null translation is reported as an error, and nothing is cached.
                if (collectionDetail == null) {
                    callback.onError(new MyntraException("Service returned null response"));
                    return;
                }
                String collectionId = collectionDetail.id;
                // A wishlist is stored under "wishlist" rather than its id, so a later read hits
                // only when the caller passes listId "wishlist"; e.g. id "w1" at offset 0 is
                // stored as "COLLECTION_DETAILwishlist0".
                if (StringUtils.equals(collectionDetail.listType, WISHLIST)) {
                    collectionId = WISHLIST;
                }

                // The offset comes from the request captured by this handler, not from the
                // response.
                String cacheKey = "COLLECTION_DETAIL" + collectionId + String.valueOf(offset);
                // Same condition as the read, so only pages that can be read back are stored, with
                // the query they answer.
                if (UserProfileManager.getInstance().getUser() != null && StringUtils.equals(uidx, UserProfileManager.getInstance().getUser().uidx) && offset <= 0) {
                    cache.put(cacheKey, collectionDetailJson, CacheDuration.FETCH_COLLECTION_DETAIL);
                    // The query is recorded with the cached JSON so the read check above can
                    // reject a request with a different sort, filter or limit.
                    CACHED_QUERIES.put(cacheKey, query);
                }

                callback.onSuccess(collectionDetail);
            }

            @Override
            public final void onError(MyntraException exception) {
                callback.onError(exception);
            }
        };

        // A non-null uidx selects the user endpoint and ignores userProfileId; otherwise the
        // profile endpoint is used.
        if (uidx != null) {
            listAPI.getCollectionDetail(uidx, listId, sort, filterCondition, offset, requestedLimit).enqueue(responseHandler);
        } else {
            listAPI.getCollectionDetailForProfile(userProfileId, listId, sort, filterCondition, offset, requestedLimit).enqueue(responseHandler);
        }
    }

    public final void moveItemToBag(String listId, Number styleId, Number skuId, final ServiceCallback<JsonObject> callback) {
        // listId is sent twice, as the API's first argument and inside the body; the raw JSON
        // response goes to the callback untranslated, and no cache entry is touched.
        listAPI.moveItemToBag(listId, new MoveItemToBagRequestDTO(listId, styleId, skuId)).enqueue(new ResponseHandler() {
            @Override
            public final void onSuccess(Object data) {
                JsonObject responseJsonObject = (JsonObject) data;
                callback.onSuccess(responseJsonObject);
            }

            @Override
            public final void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    @Override
    public final void onError(MyntraException exception) {
        // Forwards failures to serviceCallback, the same field onSuccess uses.
        serviceCallback.onError(exception);
    }

    public static void clearCollectionDetailCache(String collectionId) {
        CacheHelper cache = CacheHelper.getInstance();
        String cacheKey;
        // The loop runs once, for i = 0, so only the offset-0 key is removed, e.g.
        // "COLLECTION_DETAILabc0" for collection id "abc".
        for (int i = 0; i <= 0; i++) {
            cacheKey = "COLLECTION_DETAIL" + collectionId + String.valueOf(i);
            cache.remove(cacheKey);
        }
    }
}
