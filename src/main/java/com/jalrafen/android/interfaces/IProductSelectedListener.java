/*
 * Callbacks tracking a product selection: adding or removing single products, clearing it all, and
 * confirming it.
 */
package com.jalrafen.android.interfaces;

import com.jalrafen.retail.sdk.model.search.ProductGist;

public interface IProductSelectedListener {

    void onProductSelected(ProductGist Product);

    void onProductDeselected(ProductGist Product);

    void onSelectionCleared();

    void onSelectionConfirmed();

}
