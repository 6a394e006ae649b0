package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.PDPService;

/**
 * Forwards PDPService similar-product results and errors unchanged to the caller's callback.
 */
public class PDPHelper {
    public PDPService pdpService = new PDPService();

    /**
     * Overload that always requests with isLive false.
     */
    public final void fetchSimilarProducts(String productId, String styleId, String sellerId,String fnlPrdcnt, final ServiceCallback<SimilarCrossSellProductGist> callback) {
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
