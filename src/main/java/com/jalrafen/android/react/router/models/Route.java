/*
 * Plain data model for one route, holding three public string fields, with value equality, hashing
 * and a string form all built from the same three fields.
 */
package com.jalrafen.android.react.router.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class Route {
  public String pattern;
  public String type;
  public String title;

  @Override public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means an instance of any subclass is never
    // equal to a plain Route, and the reverse.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Route route = (Route) obj;
    return Objects.equal(pattern, route.pattern) && Objects.equal(type,
        route.type) && Objects.equal(title, route.title);
  }

  @Override public final int hashCode() {
    return Arrays.hashCode(new Object[] {
        pattern, type, title
    });
  }

  @Override public final String toString() {
    // addValue prints values without field names, so a route renders as Route{pattern, type,
    // title} in field order, with null shown as "null".
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
    helper.addValue(pattern);
    helper.addValue(type);
    helper.addValue(title);
    return helper.toString();
  }
}
