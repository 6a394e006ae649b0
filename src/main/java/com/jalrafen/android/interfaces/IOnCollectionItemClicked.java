/*
 * Callback that receives the adapter position of a tapped collection row.
 */
package com.jalrafen.android.interfaces;

public interface IOnCollectionItemClicked {
    void onCollectionItemClick(int position);
}
