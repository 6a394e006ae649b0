/*
 * Carries appName, uidx, contact entries and paging as a serializable record. Its equality, hash
 * and text form cover all four fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterPhonesToInvite implements Serializable {
  public String appName;
  public String uidx;
  public List<ContactEntryList> contactEntryList = new ArrayList<>();
  /**
   * Unlike contactEntryList, paging starts null until it is set.
   */
  public Paging paging;

  @Override
  public boolean equals(Object o) {

    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FilterPhonesToInvite that = (FilterPhonesToInvite) o;
    // Paging defines no equals, so this check passes only when both sides hold the same Paging
    // instance or both hold null.
    return Objects.equal(appName, that.appName) &&
      Objects.equal(uidx, that.uidx) &&
      Objects.equal(contactEntryList, that.contactEntryList) &&
      Objects.equal(paging, that.paging);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(appName, uidx, contactEntryList, paging);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
      .add("appName", appName)
      .add("uidx", uidx)
      .add("contactEntryList", contactEntryList)
      .add("paging", paging)
      .toString();
  }
}
