/*
 * Describes one entity behind a screen or payload: its id, name and type, the request and service
 * it came from, paging position, and a map of extra attributes. The constructors differ in what
 * that map starts as, either empty, a copy, null, or the caller's own map, and equality treats a
 * null map and an empty one as different.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mynaco data set payload model
 */
public class SingleDataSet implements Serializable {

  @SerializedName("request_id") public String request_id;
  @SerializedName("service") public String service;
  /**
   * Boxed Integers, so an unset page or position stays null rather than 0.
   */
  @SerializedName("page_number") public Integer pageNumber;
  @SerializedName("starting_position") public Integer startingPosition;
  @SerializedName("entity_id") public String entityId;
  @SerializedName("entity_name") public String entityName;
  @SerializedName("entity_type") public String entityType;
  @SerializedName("entity_optional_attributes") public Map<String, Object> entityAttributes = new HashMap<>();

  public SingleDataSet(SingleDataSet dataSet) {
    request_id = dataSet.request_id;
    service = dataSet.service;
    pageNumber = dataSet.pageNumber;
    startingPosition = dataSet.startingPosition;
    entityId = dataSet.entityId;
    entityName = dataSet.entityName;
    entityType = dataSet.entityType;
    // A shallow copy: the new map holds the same value objects, so changing a value object shows
    // in both, while adding or removing keys affects only one.
    entityAttributes = dataSet.entityAttributes != null ? new HashMap<>(dataSet.entityAttributes) : null;
  }

  public SingleDataSet() {
    entityAttributes = new HashMap<>();

  }

  public SingleDataSet(String entityId, String entityName, String entityType) {
    this.entityId = entityId;
    this.entityName = entityName;
    this.entityType = entityType;
    // Overrides the field initializer, so the map starts null and Screen's attribute helper
    // creates it on first use.
    this.entityAttributes = null;
  }

  /** With its attributes: the form the PDP's callers use. */
  public SingleDataSet(String entityId, String entityName, String entityType, Map<String, Object> entityAttributes) {
    this(entityId, entityName, entityType);
    // Keeps the caller's map itself, not a copy, so later changes to that map show in this data
    // set.
    this.entityAttributes = entityAttributes;
  }

  @Override public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final SingleDataSet that = (SingleDataSet) o;
    // For example, a set from the three-argument constructor, with a null map, and one from the
    // no-argument constructor, with an empty map, differ even when every other field matches,
    // since Objects.equal of null and an empty map is false.
    return Objects.equal(request_id, that.request_id) &&
        Objects.equal(service, that.service) &&
        Objects.equal(pageNumber, that.pageNumber) &&
        Objects.equal(startingPosition, that.startingPosition) &&
        Objects.equal(entityId, that.entityId) &&
        Objects.equal(entityName, that.entityName) &&
        Objects.equal(entityType, that.entityType) &&
        Objects.equal(entityAttributes, that.entityAttributes);
  }

  @Override public int hashCode() {
    return Objects.hashCode(
        request_id,
        service,
        pageNumber,
        startingPosition,
        entityId,
        entityName,
        entityType,
        entityAttributes
    );
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("request_id", request_id)
        .add("service", service)
        .add("pageNumber", pageNumber)
        .add("startingPosition", startingPosition)
        .add("entityId", entityId)
        .add("entityName", entityName)
        .add("entityType", entityType)
        .add("entityAttributes", entityAttributes)
        .toString();
  }
}
