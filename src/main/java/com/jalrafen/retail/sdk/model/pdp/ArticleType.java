/*
 * Describes an article type with its id, name, active status and returnable, exchangeable and
 * try-and-buy settings, plus disclaimer and social-sharing details exposed through getters.
 * Equality, hashing and printing use only the first six fields.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ArticleType {

  private Integer id;
  private String typeName;
  private Boolean active;
  private Boolean isReturnable;
  private Boolean isExchangeable;
  /**
   * Starts as false rather than null, so an instance whose value was never set compares equal only
   * to one that also holds false.
   */
  private Boolean isTryAndBuyEnabled = false;
  private ServiceabilityDisclaimer serviceabilityDisclaimer;
  private String disclaimerText;
  private Boolean socialSharingEnabled;

  public String getTypeName() {
    return typeName;
  }

  public ServiceabilityDisclaimer getServiceabilityDisclaimer() {
    return serviceabilityDisclaimer;
  }

  public String getDisclaimerText() {
    return disclaimerText;
  }

  public Boolean getSocialSharingEnabled() {
    return socialSharingEnabled;
  }

  @Override
  public boolean equals(Object o) {
    // Same-reference shortcut; the instanceof test below also rejects null.
    if (this == o)
      return true;
    if (!(o instanceof ArticleType))
      return false;
    ArticleType that = (ArticleType) o;
    // serviceabilityDisclaimer, disclaimerText and socialSharingEnabled are left out here and in
    // hashCode, so instances differing only in those fields are equal and hash alike, which keeps
    // equals and hashCode consistent.
    return Objects.equal(id, that.id) &&
        Objects.equal(typeName, that.typeName) &&
        Objects.equal(active, that.active) &&
        Objects.equal(isReturnable, that.isReturnable) &&
        Objects.equal(isExchangeable, that.isExchangeable) &&
        Objects.equal(isTryAndBuyEnabled, that.isTryAndBuyEnabled);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id, typeName, active, isReturnable, isExchangeable, isTryAndBuyEnabled);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
                           .addValue(id)
                           .addValue(typeName)
                           .addValue(active)
                           .addValue(isReturnable)
                           .addValue(isExchangeable)
                           .addValue(isTryAndBuyEnabled)
                           .toString();
  }
}
