/*
 * Holds one session's url and referrer as a value. Gson reads and writes the two fields under the
 * names url and referrer, and two instances are equal when both fields match.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mynaco session referrer payload model: the url the session came in on and its referrer.
 */
public class SessionReferer implements Serializable {

  @SerializedName("url") public String url;
  @SerializedName("referrer") public String referrer;

  public SessionReferer(String url, String referrer) {
    this.url = url;
    this.referrer = referrer;
  }

  @Override public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof SessionReferer)) {
      return false;
    }
    final SessionReferer that = (SessionReferer) object;
    // Objects.equal counts two nulls as equal, so a referer with no referrer matches another one
    // with none.
    return Objects.equal(this.url, that.url) && Objects.equal(this.referrer, that.referrer);
  }

  @Override public int hashCode() {
    return Objects.hashCode(url, referrer);
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this).add("url", url).add("referrer", referrer).toString();
  }
}
