/*
 * Wraps a product-detail ServiceCallback and relays each success and error to it unchanged,
 * keeping the PDPHelper it was built with in a package-visible field.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class ProductDetailCallback implements ServiceCallback<ProductDetail> {
    final PDPHelper helper;
    final ServiceCallback<ProductDetail> callback;

    /**
     * callback must be non-null, since both methods call it without a check.
     */
    public ProductDetailCallback(PDPHelper helper, ServiceCallback<ProductDetail> callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final ProductDetail productDetail) {
        callback.onSuccess(productDetail);
    }

    @Override
    public final void onError(MyntraException exception) {
        callback.onError(exception);
    }
}
