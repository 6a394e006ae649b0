/*
 * Holds two string links, next and self, as a value object whose equality, hash and toString all
 * use the pair, compared null-safely through Guava.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Actions {

  public String next;
  public String self;

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Actions))
      return false;

    Actions objInstance = (Actions) obj;

    // Either field may be null; Objects.equal treats two nulls as equal, so two empty Actions
    // match.
    return (Objects.equal(next, objInstance.next) && Objects.equal(self, objInstance.self));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(next, self);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(next)
        .addValue(self)
        .toString();
  }

}
