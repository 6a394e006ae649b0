package com.jalrafen.android.fragments;

/**
 * Callback for a size picker: either a chosen size with its quantity and SKU, or a message to
 * show.
 */
public interface SizePickerListener {

    void onSizeSelected(int quantity, String size, String skuId);

    void onSizeMessage(String message);

}
