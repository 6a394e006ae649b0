package com.jalrafen.android.interfaces;

/**
 * Reports the size picked for an item in the shortlist fragment
 */
public interface ISizePickerListenerForShortlistFragment {
    /**
     * Receives the list position plus the name and id of the size picked.
     */
    public void onSizePicked(int pos, String sizeName, String sizeId);
}
