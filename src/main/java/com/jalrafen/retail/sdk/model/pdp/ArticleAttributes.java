/*
 * Holds free-text product attributes whose JSON keys contain spaces and capitals, such as Sport
 * Team and Fabric 2, so each field is bound by annotation. The class has no getters; its values
 * are reached only through toString, equals and hashCode.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class ArticleAttributes {

  @SerializedName("Sport Team")
  private String sportTeam;
  @SerializedName("Waist Rise")
  private String waistRaise;
  @SerializedName("Fabric")
  private String fabric;
  @SerializedName("Fabric 3")
  private String fabric3;
  @SerializedName("Fabric 2")
  private String fabric2;
  @SerializedName("Fit")
  private String fit;
  @SerializedName("Occasion")
  private String occasion;
  @SerializedName("Brand Fit Name")
  private String brandFitName;

  /**
   * Values print by position without names, in the order sport team, waist rise, fabric, fabric 3,
   * fabric 2, fit, occasion, brand fit name.
   */
  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(sportTeam)
        .addValue(waistRaise)
        .addValue(fabric)
        .addValue(fabric3)
        .addValue(fabric2)
        .addValue(fit)
        .addValue(occasion)
        .addValue(brandFitName)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null) {
      if (obj instanceof ArticleAttributes) {
        ArticleAttributes other = (ArticleAttributes) obj;
        // All eight fields must match for equality, with two nulls counting as a match.
        if (Objects.equal(this.sportTeam, other.sportTeam) && Objects
            .equal(this.waistRaise, other.waistRaise) && Objects.equal(this.fabric, other.fabric)
            && Objects.equal(this.fabric3, other.fabric3) && Objects
            .equal(this.fabric2, other.fabric2) && Objects.equal(this.fit, other.fit) && Objects
            .equal(this.occasion, other.occasion) && Objects.equal(this.brandFitName, other.brandFitName)) {
          isEqual = true;
        }
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.sportTeam, this.waistRaise, this.fabric, this.fabric3, this.fabric2,
        this.fit, this.occasion, this.occasion);
  }
}
