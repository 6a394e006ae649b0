package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Mynaco event payload model
 */
public class MAEventResultSet extends EventResultset implements Serializable {

  /**
   * The json tag for the event meta version.
   *
   * @hide
   */
  @SerializedName("event_meta_version") public String eventVersion;

  /**
   * The json tag for the event payload version.
   *
   * @hide
   */
  @SerializedName("event_payload_version") public String eventPayloadVersion;

  @SerializedName("app") public App app;
  @SerializedName("ab_tests") public Map<String, String> abTest;
  @SerializedName("user") public User user;
  @SerializedName("device") public Device device;
  @SerializedName("geo") public Geo geo;
  @SerializedName("network") public Network network;
  @SerializedName("session") public Session session;

  /**
   * The event type.
   *
   * @hide
   */
  @SerializedName("event_type") public String eventType;

  /**
   * The event sequence number of the event.
   *
   * @hide
   */
  @SerializedName("event_sequence") public long eventSequence;

  /**
   * The json tag for the event category.
   *
   * @hide
   */
  @SerializedName("event_category") public String eventCategory;

  /**
   * The json tag for the type.
   *
   * @hide
   */
  @SerializedName("_t") public String type;

  /**
   * The json tag for the custom event data.
   *
   * @hide
   */
  @SerializedName("_ev") public Map<String, Object> mDataMap;

  /**
   * The json tag for the event payload.
   *
   * @hide
   */
  @SerializedName("payload") public MAEventPayload eventPayload;

  /**
   * The client id for the installation.
   *
   * @hide
   */
  @SerializedName("client_id") public String clientId;

  /**
   * The event timestamp.
   *
   * @hide
   */
  @SerializedName("time_stamp") public long timestamp;

  /**
   * Compares every serialized field except timestamp, so two events that differ only in time are
   * equal.
   */
  @Override public boolean equals(final Object o) {
    if (this == o)
      return true;
    // Uses instanceof, so subclasses can compare equal; nothing from EventResultset is compared.
    if (!(o instanceof MAEventResultSet))
      return false;
    final MAEventResultSet that = (MAEventResultSet) o;
    return Objects.equal(eventVersion, that.eventVersion) &&
        Objects.equal(eventPayloadVersion, that.eventPayloadVersion) &&
        Objects.equal(app, that.app) &&
        Objects.equal(abTest, that.abTest) &&
        Objects.equal(user, that.user) &&
        Objects.equal(device, that.device) &&
        Objects.equal(geo, that.geo) &&
        Objects.equal(network, that.network) &&
        Objects.equal(session, that.session) &&
        Objects.equal(eventType, that.eventType) &&
        Objects.equal(eventSequence, that.eventSequence) &&
        Objects.equal(eventCategory, that.eventCategory) &&
        Objects.equal(type, that.type) &&
        Objects.equal(mDataMap, that.mDataMap) &&
        Objects.equal(clientId, that.clientId) &&
        Objects.equal(eventPayload, that.eventPayload);
  }

  /**
   * Leaves out timestamp as equals does, which keeps equal objects hashing alike.
   */
  @Override public int hashCode() {
    return Objects.hashCode(
        eventVersion,
        eventPayloadVersion,
        app,
        abTest,
        user,
        device,
        geo,
        network,
        session,
        eventType, eventSequence, eventCategory, type, mDataMap, eventPayload,
        clientId
    );
  }

  /**
   * Omits app, user and timestamp, so the text form is not a full dump of the event.
   */
  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(eventVersion)
        .addValue(eventPayloadVersion)
        .addValue(abTest)
        .addValue(device)
        .addValue(geo)
        .addValue(network)
        .addValue(session)
        .addValue(eventType)
        .addValue(eventSequence)
        .addValue(eventCategory)
        .addValue(type)
        .addValue(mDataMap)
        .addValue(eventPayload)
        .addValue(clientId)
        .toString();
  }
}
