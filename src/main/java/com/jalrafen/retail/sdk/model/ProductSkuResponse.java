/*
 * Gson maps the JSON keys productId and productName onto these two public fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ProductSkuResponse {
  @SerializedName("productId")
  public String productId;

  @SerializedName("productName")
  public String productName;
}
