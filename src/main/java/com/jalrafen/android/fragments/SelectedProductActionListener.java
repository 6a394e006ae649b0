package com.jalrafen.android.fragments;

import com.jalrafen.retail.sdk.model.search.ProductGist;

/**
 * Told which product of a list the user acted on (tapped, or opened its size picker for).
 */
public interface SelectedProductActionListener {
    void onClickProduct(ProductGist gist);
}
