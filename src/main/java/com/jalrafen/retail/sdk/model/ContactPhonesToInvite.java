/*
 * Pairs a paging block with a list of contact entries and gives the pair value equality. Both
 * fields are created empty, so a fresh instance starts with no null fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactPhonesToInvite implements Serializable {
  public Paging paging = new Paging();
  public List<ContactEntryList> contactEntryList = new ArrayList<>();

  @Override
  public boolean equals(Object o) {

    if (this == o) return true;
    // Compares getClass rather than using instanceof, so an instance of a subclass is never equal
    // to an instance of this class.
    if (o == null || getClass() != o.getClass()) return false;

    ContactPhonesToInvite that = (ContactPhonesToInvite) o;
    return Objects.equal(paging, that.paging) &&
      Objects.equal(contactEntryList, that.contactEntryList);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(paging, contactEntryList);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
      .add("paging", paging)
      .add("contactEntryList", contactEntryList)
      .toString();
  }
}
