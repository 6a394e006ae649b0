/*
 * Holds the ordering and display settings of the social card, read from the JSON keys order,
 * display, userLikes, styleNotes and crossSell. Only order and display have getters, and both
 * substitute a default when the value is null, as when the key was absent.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class PDPSocialCard {

  @SerializedName("order")
  private Integer attrOrder;
  @SerializedName("display")
  private Integer attrDisplay;
  @SerializedName("userLikes")
  private Integer attrUserLikes;
  @SerializedName("styleNotes")
  private Integer attrStyleNote;
  @SerializedName("crossSell")
  private Integer attrCrossSell;


  public Integer getAttrOrder() {
    // A missing order reads as 1.
    return attrOrder == null ? 1 : attrOrder;
  }

  public Integer getAttrDisplay() {
    // A missing display reads as 2.
    return attrDisplay == null ? 2 : attrDisplay;
  }


  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("attrOrder", attrOrder)
        .add("attrDisplay", attrDisplay)
        .add("attrUserLikes", attrUserLikes)
        .add("attrStyleNote", attrStyleNote)
        .add("attrCrossSell", attrCrossSell)
        .toString();
  }


  /**
   * equals and hashCode use the raw fields, not the defaults, so a card with no order differs from
   * one with order 1, though both getters return 1.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PDPSocialCard that = (PDPSocialCard) o;
    return Objects.equal(attrOrder, that.attrOrder) &&
        Objects.equal(attrDisplay, that.attrDisplay) &&
        Objects.equal(attrUserLikes, that.attrUserLikes) &&
        Objects.equal(attrStyleNote, that.attrStyleNote) &&
        Objects.equal(attrCrossSell, that.attrCrossSell);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(attrOrder, attrDisplay, attrUserLikes, attrStyleNote, attrCrossSell);
  }

}
