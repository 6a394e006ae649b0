/*
 * Availability record for a size: count, seller and store ids, supply type, warehouse text.
 */
package com.jalrafen.retail.sdk.model;

public class ItemInfo {

    private int availableCount;

    private int sellerId;

    private int storeId;

    private String supplyType;

    private String sellerName;

    private String availableInWarehouse;

}
