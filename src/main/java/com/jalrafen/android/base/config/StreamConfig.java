/*
 * Supplies default stream switches, refresh and visibility thresholds, and two endpoints for any
 * instance built with the no-arg constructor.
 */
package com.jalrafen.android.base.config;

public class StreamConfig {

  public boolean enableNav;
  public boolean enableCarousel;
  public long streamAutoRefreshIntervalInMilliseconds;
  public boolean enableStreamPullToRefresh;
  public int minComponentForAutoRefresh;
  public boolean enableStreamAutoRefresh;
  public double impressionLoadThreshold;
  public long floaterVisibleThreshold;
  public String endpoint;
  public String endPointV2;

  public StreamConfig() {
    enableNav = true;
    enableCarousel = true;
    // 30000 ms equals a 30 second auto-refresh interval.
    streamAutoRefreshIntervalInMilliseconds = 30000L;
    enableStreamPullToRefresh = true;
    minComponentForAutoRefresh = 30;
    enableStreamAutoRefresh = true;
    impressionLoadThreshold = 0.66;
    floaterVisibleThreshold = 5000L;
    // endPointV2 is endpoint with /v2 appended; changing one leaves the other as set here.
    endpoint = "http://developer.shop.example/lgp";
    endPointV2 = "http://developer.shop.example/lgp/v2";
  }
}
