/*
 * Pairs an original URL, read from the JSON key url, with its shortened form, read from the key
 * surl. It compares, hashes and prints both.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class ShortUrlModel {

  @SerializedName("url")
  public String originalUrl;

  @SerializedName("surl")
  public String shortenedUrl;

  @Override
  public boolean equals(Object obj) {
    // Checks identity first, then getClass, so a subclass instance never equals this class.
    if (obj == this) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    ShortUrlModel url = (ShortUrlModel) obj;
    // Compares this object's fields with null-safe Objects.equal.
    return (Objects.equal(originalUrl, url.originalUrl))
        && (Objects.equal(shortenedUrl, url.shortenedUrl));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(originalUrl, shortenedUrl);
  }

  @Override
  public String toString() {
    // addValue prints values without field names, so the output shows the two URLs in order,
    // original first, then short.
    return Objects.toStringHelper(this)
        .addValue(originalUrl)
        .addValue(shortenedUrl)
        .toString();
  }
}
