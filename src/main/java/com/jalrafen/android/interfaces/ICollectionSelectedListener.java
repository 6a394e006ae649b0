/*
 * Callback that receives the collection a user picked from a list.
 */
package com.jalrafen.android.interfaces;

import com.jalrafen.retail.sdk.model.collections.CollectionGist;

public interface ICollectionSelectedListener {
    void onCollectionSelected(CollectionGist collectionGist);
}
