/*
 * Callbacks for viewing or buying a recommended product, and for a disabled buy action.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.RecommendedProductGist;

public interface IClickEvents {
    void OnClickView(RecommendedProductGist b2BCapacityMatrix);
    void OnClickBuyNow(RecommendedProductGist b2BCapacityMatrix);
    void onClickBuyDisable();
}
