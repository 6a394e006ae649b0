/*
 * Bundles one ContactPhonesToInvite and one FilterPhonesToInvite, both created at construction.
 * Equality, hash and text form are defined by delegating to those two objects' own versions.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;

public class InviteList implements Serializable {
  public ContactPhonesToInvite contactPhonesToInvite = new ContactPhonesToInvite();
  public FilterPhonesToInvite filterPhonesToInvite = new FilterPhonesToInvite();

  @Override
  public boolean equals(Object o) {

    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    InviteList that = (InviteList) o;
    // Equality recurses into each part, so in the end it depends on their contact lists and,
    // through paging, on whether they hold the same Paging instances.
    return Objects.equal(contactPhonesToInvite, that.contactPhonesToInvite) &&
      Objects.equal(filterPhonesToInvite, that.filterPhonesToInvite);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(contactPhonesToInvite, filterPhonesToInvite);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
      .add("contactPhonesToInvite", contactPhonesToInvite)
      .add("filterPhonesToInvite", filterPhonesToInvite)
      .toString();
  }
}
