/*
 * Wraps a string-to-string map of synonyms, kept in insertion order by LinkedHashMap, with
 * equality and hash based on the map.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class SynonymMap implements Serializable {

  public Map<String, String> synonyms = new LinkedHashMap<>();

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(synonyms)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof SynonymMap)) {
      return false;
    }

    SynonymMap typedObj = (SynonymMap) obj;
    // Map equality ignores order, so two maps holding the same pairs in different insertion order
    // are equal even though their toString output differs.
    return Objects.equal(synonyms, typedObj.synonyms);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(synonyms);
  }
}
