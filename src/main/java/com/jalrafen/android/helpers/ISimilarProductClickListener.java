package com.jalrafen.android.helpers;

import android.view.View;

import com.jalrafen.retail.sdk.model.RecommendedProductGist;

/**
 * The host of a similar-products list: told which product was picked (its image view and
 * position).
 */
public interface ISimilarProductClickListener {

    void onSimilarProductStyleSelected(View imageView, int position, RecommendedProductGist recommendedProductGist);
}
