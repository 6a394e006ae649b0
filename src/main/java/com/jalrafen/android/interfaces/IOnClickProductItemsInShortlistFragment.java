package com.jalrafen.android.interfaces;

/**
 * All the product clicks inside of shortlist products will be dispatched to this Interface
 */
public interface IOnClickProductItemsInShortlistFragment {

    /**
     * Called when a shortlist action is taken on a product in the list.
     */
    void onShortlistAction();

    /**
     * Receives the adapter position of the product that was removed.
     */
    void onItemRemoved(int position);

    /**
     * Receives the adapter position of the product that was moved.
     */
    void onItemMoved(int position);
}
