package com.jalrafen.android.fragments;

/**
 * Callback for a size picker: either a chosen size with its quantity and SKU, or a message to
 * show.
 */
public interface SizePickerListener {

    /** A size chosen to buy: its SKU, whether the bag opens after adding, its name and style. */
    void onPDPSizeSelected(int skuId, boolean shouldOpenCart, String sizeValue, String styleId);

    /** A size tapped in a picker (-1: a size that cannot be bought); isDialogFragment for the half card. */
    void onSizeTap(int selectedPosition, boolean isDialogFragment);

    void onClickShowSizeChart(String styleId);

    void onClickSkuSimilar();

}
