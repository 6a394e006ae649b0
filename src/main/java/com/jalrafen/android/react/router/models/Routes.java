/*
 * Wrapper around a list of routes, with equality, hash and string form all taken from that single
 * list.
 */
package com.jalrafen.android.react.router.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.List;

public class Routes {
  public List<Route> routes;

  @Override public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Routes that = (Routes) obj;
    // Objects.equal treats two null lists as equal and otherwise uses List.equals, which is
    // order-sensitive and compares each element with Route.equals.
    return Objects.equal(routes, that.routes);
  }

  @Override public final int hashCode() {
    return Arrays.hashCode(new Object[] {
        routes
    });
  }

  @Override public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
    helper.addValue(routes);
    return helper.toString();
  }
}
