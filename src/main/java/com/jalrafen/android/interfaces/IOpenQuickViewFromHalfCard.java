/*
 * Callback asking the implementer to open a quick view for a product at a position.
 */
package com.jalrafen.android.interfaces;

import com.jalrafen.retail.sdk.model.search.ProductGist;

public interface IOpenQuickViewFromHalfCard {

    void openQuickView(ProductGist product, int pos);
}
