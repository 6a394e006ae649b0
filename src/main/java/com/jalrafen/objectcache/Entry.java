package com.jalrafen.objectcache;

import java.util.Objects;

/**
 * Holds a cached value with its creation time and a lifetime in milliseconds, and reports whether
 * that lifetime has passed.
 */
public class Entry {

  public static final String VALUE = "value";
  public long createdAt;
  public long expiry;
  public Object value;

  public Entry(long expiry, Object value) {
    this.value = value;
    this.expiry = expiry;
    this.createdAt = System.currentTimeMillis();
  }

  @Override public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Entry entry = (Entry) o;
    return createdAt == entry.createdAt && expiry == entry.expiry && Objects.equals(value, entry.value);
  }

  @Override public final int hashCode() {
    return Objects.hash(createdAt, expiry, value);
  }

  @Override public final String toString() {
    return "Entry{" + "createdAt=" + createdAt + ", expiry=" + expiry + ", value=" + value + '}';
  }

  public final boolean isExpired() {
    // Expired only strictly past the deadline: created at 1000 with expiry 500, it is live at 1500
    // and expired at 1501.
    return System.currentTimeMillis() > createdAt + expiry;
  }
}
