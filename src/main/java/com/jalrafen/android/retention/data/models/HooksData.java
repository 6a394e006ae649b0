/*
 * Serializable base for hook data, holding a list of strings that starts empty and defines
 * equality, hash and text form.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HooksData implements Serializable {

  private static final long serialVersionUID = -5527696602163508548L;

  public List<String> activeStrgList;

  public HooksData() {
    activeStrgList = new ArrayList<>();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // getClass rather than instanceof means a HooksData never equals a subclass instance, even
    // with the same list.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    HooksData hooksData = (HooksData) other;

    // Objects.equal treats two null lists as equal; otherwise the lists compare element by element
    // in order.
    return Objects.equal(activeStrgList, hooksData.activeStrgList);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {activeStrgList});
  }

  @Override
  public String toString() {
    MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
    stringHelper.addValue(activeStrgList);
    return stringHelper.toString();
  }
}
