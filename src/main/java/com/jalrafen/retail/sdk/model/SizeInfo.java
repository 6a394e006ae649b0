/*
 * One size option with labels, SKU id, availability and stock details; compared by reference.
 */
package com.jalrafen.retail.sdk.model;

public class SizeInfo {

    private String size;

    private String unifiedSize;

    private Long skuId;

    private boolean available;

    private ItemInfo itemAvailabilityDetailMap;

    private int availableQuantity;


}
