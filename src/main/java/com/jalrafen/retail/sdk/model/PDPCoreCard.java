/*
 * Maps three integer attributes from the JSON keys order, display and pdtDetail. Only the
 * pdtDetail value has a getter, and that getter supplies a default.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class PDPCoreCard {
  @SerializedName("order")
  private Integer attrOrder;
  @SerializedName("display")
  private Integer attrDisplay;
  @SerializedName("pdtDetail")
  private Integer attrPdtDetail;

  /**
   * For JSON without pdtDetail, the getter returns 1, but toString shows null and equals compares
   * the stored null. A card holding an explicit 1 and a card without the key are therefore
   * unequal.
   */
  public Integer getAttrPdtDetail() {
    if(attrPdtDetail == null) return 1;//default to 1 if attr not present
    return attrPdtDetail;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
      .add("attrOrder", attrOrder)
      .add("attrDisplay", attrDisplay)
      .add("attrPdtDetail", attrPdtDetail)
      .toString();
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PDPCoreCard that = (PDPCoreCard) o;
    return Objects.equal(attrOrder, that.attrOrder) &&
      Objects.equal(attrDisplay, that.attrDisplay) &&
      Objects.equal(attrPdtDetail, that.attrPdtDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(attrOrder, attrDisplay, attrPdtDetail);
  }
}
