/*
 * Keeps a process-wide, in-memory list of liked product style ids in the static LIKE_SUMMARY and
 * wraps LikeService calls. fetchLikeSummary replaces that cache only when the server result
 * differs from the last server copy held in PREVIOUS_LIKE_SUMMARY. likeProduct and unlikeProduct
 * update the synced preferences, clear the user-likes cache and edit LIKE_SUMMARY before the
 * network call starts. Only on success do they post a "productLike" RxBus event and adjust the
 * navigation like count; their onFailure only forwards the error. isProductLiked answers from the
 * cache alone.
 */
package com.jalrafen.android.helpers;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.LikeSummary;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.LikeService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

public class LikeHelper {

    //Maintaining an in memory cache of the like summary
    public static LikeSummary LIKE_SUMMARY;

    //maintaing previous like summary to verify if data has changed
    public static LikeSummary PREVIOUS_LIKE_SUMMARY;

    private LikeService likeService;

    public LikeHelper() {
        this.likeService = new LikeService();
    }

    public void fetchLikeSummary(ServiceCallback<LikeSummary> serviceCallback) {
        this.likeService.fetchLikeSummary(new ServiceCallback<LikeSummary>() {
             @Override
             public void onSuccess(LikeSummary likeSummary) {
                 // The cache is replaced when no server copy was taken yet (nothing cached, or only
                 // a like made before the first fetch), or when the server data differs from the
                 // last server copy, so local optimistic edits survive refetches of unchanged data.
                 if (PREVIOUS_LIKE_SUMMARY == null || !PREVIOUS_LIKE_SUMMARY.equals(likeSummary)) {
                     LIKE_SUMMARY = likeSummary;
                     // A deep copy is stored rather than the same object, because like and unlike
                     // mutate LIKE_SUMMARY's list. If the fetch returns [A, B] and C is then liked
                     // locally, the cache holds [A, B, C] while the copy stays [A, B]. A refetch
                     // returning [A, B] then compares equal and the local C is kept.
                     PREVIOUS_LIKE_SUMMARY = SerializationUtils.clone(LIKE_SUMMARY);
                 }
                 // The caller always receives LIKE_SUMMARY, which may differ from the fetched
                 // object when local edits were kept.
                 serviceCallback.onSuccess(LIKE_SUMMARY);
             }

             @Override
             public void onFailure(MyntraException e) {
                 serviceCallback.onFailure(e);
             }
         }
        );
    }

    public void fetchLikeCount(String styleId, String userId, ServiceCallback<LikeCount> likeCountServiceCallback) {
        this.likeService.fetchLikeCount(styleId, userId, new ServiceCallback<LikeCount>() {
            @Override
            public void onSuccess(LikeCount result) {
                likeCountServiceCallback.onSuccess(result);
            }

            @Override
            public void onFailure(MyntraException ex) {
                likeCountServiceCallback.onFailure(ex);
            }
        });
    }

    public void unlikeProduct(String styleId, String userId, ServiceCallback<JsonObject> unlikeProductCallback) {
        // sync it with the user synced preferences
        UserSyncManager.unlikeProduct(styleId);
        new UserProfileHelper().removeAllUserLikesCache();

        // Without a cache there is nothing to edit locally; List.remove(Object) drops only the
        // first occurrence of the style id.
        if (LIKE_SUMMARY != null) {
            List<String> likedProducts = LIKE_SUMMARY.getProducts();
            likedProducts.remove(styleId);
            LIKE_SUMMARY.setProducts(likedProducts);
        }

        this.likeService.unlikeProduct(styleId, userId, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject likeSummary) {
                unlikeProductCallback.onSuccess(likeSummary);

                // Send event so that interested screens can update their UI
                WritableNativeMap eventData = new WritableNativeMap();
                eventData.putBoolean("isProductLiked", false);
                RxBus.getSharedInstance().send(GenericEvent.ofName("productLike").with(eventData));

                // The count is decremented only after the server confirms the unlike; the local
                // list was already edited above.
                RightNavModelGenerator.decrementLikesCount();
            }

            @Override
            public void onFailure(MyntraException ex) {
                unlikeProductCallback.onFailure(ex);
            }
        });
    }

    public void likeProduct(String styleId, String userId, ServiceCallback<JsonObject> likeProductCallback) {
        UserSyncManager.likeProduct(styleId);
        new UserProfileHelper().removeAllUserLikesCache();

        // Liking before any fetch creates a summary holding just this id; PREVIOUS_LIKE_SUMMARY
        // stays null, so the next fetch replaces it outright.
        if (LIKE_SUMMARY == null) {
            List<String> products = new ArrayList<>();
            products.add(styleId);
            LIKE_SUMMARY= new LikeSummary();
            LIKE_SUMMARY.setProducts(products);
        } else {
            // No duplicate check is made, so liking the same id twice stores it twice, and a later
            // unlike removes one copy.
            LIKE_SUMMARY.getProducts().add(styleId);
        }

        this.likeService.likeProduct(styleId, userId, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject likeSummary) {
                likeProductCallback.onSuccess(likeSummary);

                // Send event so that interested screens can update their UI
                WritableNativeMap eventData = new WritableNativeMap();
                eventData.putBoolean("isProductLiked", true);
                RxBus.getSharedInstance().send(GenericEvent.ofName("productLike").with(eventData));

                RightNavModelGenerator.incrementLikesCount();
            }

            @Override
            public void onFailure(MyntraException ex) {
                likeProductCallback.onFailure(ex);
            }
        });
    }

    /**
     * Clears only the service-side cache; the static LIKE_SUMMARY and PREVIOUS_LIKE_SUMMARY are
     * left untouched.
     */
    public void clearSummaryCache() {
        likeService.clearLikeSummaryCache();
    }

    public boolean isProductLiked(String styleId) {
        // Returns false when nothing is cached yet, before any fetch or like.
        return LIKE_SUMMARY == null ? false : LIKE_SUMMARY.contains(styleId);
    }
}
