/*
 * Holds the state of a product search result screen in one Serializable object: the loaded product
 * gists, the wishlisted style ids, a synonym map, a canonical URL and a flag for a closed
 * partial-error notice. Pages are appended through addProductGists and cleared with clearList.
 */
package com.jalrafen.android.viewmodels.searchscreen;

import com.jalrafen.retail.sdk.model.SynonymMap;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductGistViewModel implements Serializable {

    public boolean partialErrClosed = false;
    public List<ProductGist> mProductGists = new ArrayList<ProductGist>();
    public List<String> mWishListStyles = new ArrayList<String>();
    public SynonymMap synonymMap;
    public String canonicalUrl;

    public boolean isProductInWishlist(String id) {
        // A null wishlist reads as empty, so this returns false rather than throwing.
        return mWishListStyles != null ? mWishListStyles.contains(id) : false;
    }

    public void clearList() {
        if (mProductGists != null) {
            mProductGists.clear();
        }
    }

    public void addProductGists(List<ProductGist> productGists)
    {
        // A null page adds nothing, but mProductGists itself must be non-null here, unlike in
        // clearList.
        mProductGists.addAll(productGists == null ? new ArrayList<ProductGist>() : productGists);
    }
}
