/*
 * Snapshots the device's network state at construction: connection type, IP, carrier, measured
 * bandwidth and its quality bucket, pulled from connectivity, metadata and app-state helpers. The
 * object is then a plain value whose equality, hash and string form all use those five fields.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.utils.ConnectivityHelper;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.ConnectionQuality;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Mynaco network payload model
 */
public class Network implements Serializable {

  @SerializedName("type") public String type;
  @SerializedName("ip") public String ip;
  @SerializedName("carrier") public String carrier;
  @SerializedName("bandwidth") public String bandwidth;
  @SerializedName("bandwidth_bucket") public ConnectionQuality bandwidthBucket;

  /**
   * Steps run in order inside one try, so an exception drops every later field: if the IP lookup
   * throws, ip, carrier, bandwidth and bandwidthBucket all stay null, and carrier is then null
   * rather than an empty string.
   */
  public Network(Context context) {
    try {
      type = ConnectivityHelper.getConnectionType(context);
      ip = MetaDataHelper.getInstance().getDeviceIp(context);
      String carrierValue = MetaDataHelper.getInstance().getServiceProvider(context);
      // A null or empty provider name becomes an empty string, so a build that gets this far never
      // leaves carrier null.
      carrier = StringUtils.isNotEmpty(carrierValue) ? carrierValue : "";
      // Both bandwidth values come from the same connection manager, read back to back so speed
      // and bucket describe one moment.
      bandwidth = AppstateProvider.getInstance(context).mConnectionClassManager.getConnectionSpeedInKbps();
      bandwidthBucket = AppstateProvider.getInstance(context).mConnectionClassManager.getConnectionQuality();
    } catch (Exception e) {
      e.getMessage();
    }
  }

  @Override public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Network)) {
      return false;
    }
    final Network that = (Network) object;
    return Objects.equal(this.type, that.type)
        && Objects.equal(this.ip, that.ip)
        && Objects.equal(this.carrier, that.carrier)
        && Objects.equal(this.bandwidth, that.bandwidth)
        && Objects.equal(this.bandwidthBucket, that.bandwidthBucket);
  }

  @Override public int hashCode() {
    return Objects.hashCode(type, ip, carrier, bandwidth, bandwidthBucket);
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this).addValue(
        type).addValue(ip).addValue(carrier).addValue
        (bandwidth).addValue(bandwidthBucket).toString();
  }
}
