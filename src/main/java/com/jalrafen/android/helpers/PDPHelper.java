/*
 * Thin front for product detail page requests. Each method passes its arguments to the PDPService
 * held in a public field, and results come back through the caller's ServiceCallback. Some methods
 * hand the callback straight through. The fetchSimilarProducts overloads wrap it in an anonymous
 * callback that forwards success and error unchanged.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupons;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.PDPService;

public class PDPHelper {
    /**
     * Public and not final, so callers can replace the service that every method here uses.
     */
    public PDPService pdpService = new PDPService();

    // The PDP's requests.

    public final void findByStyleId(String styleId, String referer, ServiceCallback<ProductDetail> callback) {
        pdpService.findByStyleId(styleId, referer, callback);
    }

    public final void findOffers(String styleId, ServiceCallback<Coupons> callback) {
        pdpService.getOffers(styleId, callback);
    }

    /** The products similar to the style (the referer names the page asking). */
    public final void getRecommendationsForUser(String productName, String styleId, String referer,
                                                ServiceCallback<SimilarCrossSellProductGist> callback) {
        // Passes isLive false and a null final product count. The referer goes in the argument
        // position where the fetchSimilarProducts overloads pass sellerId.
        pdpService.getSimilarProducts(productName, styleId, referer, false, null, callback);
    }

    /** The users who like the product, for the likers list; the stand-in pages by user id, so the list is read from the start. */
    public final void getDetailedUserLikesForProduct(String styleId, int limit, int offset, String referer, ServiceCallback<UserList> callback) {
        // limit, offset and referer are not forwarded. The null after argument always requests the
        // list from its start.
        pdpService.getUserLikes(styleId, null, callback);
    }

    /** The users who like the product (after the given user id, for paging; null from the start). */
    public final void getUserLikesForProduct(String styleId, String after, ServiceCallback<UserList> callback) {
        pdpService.getUserLikes(styleId, after, callback);
    }

    public final void fetchSimilarProducts(String productId, String styleId, String sellerId,String fnlPrdcnt, final ServiceCallback<SimilarCrossSellProductGist> callback) {
        // This overload fixes isLive to false. The overload below lets the caller choose it.
        final Boolean isLive = false;
        pdpService.getSimilarProducts(productId,styleId,sellerId, isLive, fnlPrdcnt,new ServiceCallback<SimilarCrossSellProductGist>() {
            @Override
            public void onSuccess(SimilarCrossSellProductGist gist) {
                callback.onSuccess(gist);
            }

            @Override
            public final void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }
    /**
     * Same request as the overload above, but isLive comes from the caller. Because it is a boxed
     * Boolean, it can also be null.
     */
    public final void fetchSimilarProducts(String productId, String styleId, String sellerId,  Boolean isLive, String fnlPrdcnt, final ServiceCallback<SimilarCrossSellProductGist> callback) {
        pdpService.getSimilarProducts(productId,styleId,sellerId, isLive, fnlPrdcnt,new ServiceCallback<SimilarCrossSellProductGist>() {
            @Override
            public void onSuccess(SimilarCrossSellProductGist gist) {
                callback.onSuccess(gist);
            }

            @Override
            public final void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }
}
