/*
 * Gives typed access to SDK settings kept in the app's default SharedPreferences, and passes user
 * id and token checks through to CoreConfig. Each getter supplies a fallback for a key that was
 * never written, and each save or set method writes one key with apply(). MerchantConfig and
 * CoreConfig are only stored and handed back.
 */
package com.valdano.android.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valdano.phonepecore.data.config.CoreConfig;

public class Config {
  public static final int PASSWORD_LENGTH = 4;
  /**
   * Requires a leading letter, at least two more letters, digits, hyphens or dots, then "@" and at
   * least one handle character; there is no end anchor.
   */
  public final String VPA_FULL_PATTERN_DEFAULT = "^[a-zA-Z][A-Za-z0-9\\-\\.]{2,}@[A-Za-z0-9_\\-\\.]{1,}";
  private SharedPreferences preferences;
  private MerchantConfig merchantConfig;
  private CoreConfig coreConfig;

  public Config(Context context, MerchantConfig merchantConfig, CoreConfig coreConfig) {
    this.merchantConfig = merchantConfig;
    this.coreConfig = coreConfig;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public long getCollectCallPollingDurationInMs() {
    // Stored as int and widened to long; the default 90 * 1000 is 90000 ms, or 90 seconds.
    return (long) preferences.getInt("sdk_collectCallPollingDurationInMs", 90 * 1000);
  }

  public long getCollectCallPollingIntervalInMs() {
    // The key's lowercase "interval" must match the one used by saveCollectCallPollingIntervalInMs
    // exactly, or saved values are never read back.
    return (long) preferences.getInt("sdk_collectCallPollingintervalInMs", 2 * 1000);
  }

  public Long getCollectCallWaitTimeInMs() {
    // A fixed 90000 ms not read from preferences, returned boxed.
    return (long) 90 * 1000;
  }

  public CoreConfig getCoreConfig() {
    return coreConfig;
  }

  public String getCurrencyCode() {
    return preferences.getString("currency_code", "INR");
  }

  public MerchantConfig getMerchantConfig() {
    return merchantConfig;
  }

  public int getMerchantServiceVersion() {
    // 0 means no version has been saved yet; the same default applies to the other version
    // getters.
    return preferences.getInt("sdk_merchant_service_version", 0);
  }

  public String getMobile() {
    return preferences.getString("sdk_key_mobile_number", null);
  }

  public long getPaymentPollingDuration() {
    // Default 90000 ms; the int value widens implicitly to long.
    return preferences.getInt("sdk_paymentCallPollingDurationInMs", 90 * 1000);
  }

  public long getPaymentPollingInterval() {
    return preferences.getInt("sdk_paymentPollingintervalInMs", 2 * 1000);
  }

  public int getPaymentServiceVersion() {
    return preferences.getInt("payment_server_version", 0);
  }

  public String getPhonePeUserId() {
    // The user id lives in CoreConfig, not in these preferences; the same holds for the setter.
    return coreConfig.getUserId(true);
  }

  public String getPhonePeUserVPA() {
    return preferences.getString("sdk_key_phonepe_user_vpa", null);
  }

  public int getUpiErrorCodeVersion() {
    return preferences.getInt("upi_server_version", 0);
  }

  public String getUserName() {
    return preferences.getString("sdk_key_user_name", "Unknown");
  }

  public String getVPAPattern() {
    // A pattern saved by setVPAPattern replaces the built-in default.
    return  preferences.getString("vpa_full_pattern", VPA_FULL_PATTERN_DEFAULT);
  }

  public boolean isIntentPaymentAllowed() {
    // Intent payments count as allowed until a false value is saved.
    return preferences.getBoolean("key_is_intent_allowed", true);
  }

  public boolean isTokenValid() {
    return coreConfig.isTokenValid();
  }

  public void saveCollectCallPollingDurationInMs(int value) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // following getter already sees the new value.
    preferences.edit().putInt("sdk_collectCallPollingDurationInMs", value).apply();
  }

  public void saveCollectCallPollingIntervalInMs(int value) {
    preferences.edit().putInt("sdk_collectCallPollingintervalInMs", value).apply();
  }

  public void saveCurrencyCode(String value) {
    preferences.edit().putString("currency_code", value).apply();
  }

  public void saveMobile(String value) {
    preferences.edit().putString("sdk_key_mobile_number", value).apply();
  }

  public void savePaymentPollingDurationInMs(int value) {
    preferences.edit().putInt("sdk_paymentCallPollingDurationInMs", value).apply();
  }

  public void savePaymentPollingIntervalInMs(int value) {
    preferences.edit().putInt("sdk_paymentPollingintervalInMs", value).apply();
  }

  public void saveUpiErrorCodeVersion(int value) {
    preferences.edit().putInt("upi_server_version", value).apply();
  }

  public void saveUserName(String value) {
    preferences.edit().putString("sdk_key_user_name", value).apply();
  }

  public void setIntentAllowedStatus(boolean value) {
    preferences.edit().putBoolean("key_is_intent_allowed", value).apply();
  }

  public void setMerchantServiceVersion(int value) {
    preferences.edit().putInt("sdk_merchant_service_version", value).apply();
  }

  public void setPaymentServiceVersion(int value) {
    preferences.edit().putInt("payment_server_version", value).apply();
  }

  public void setPhonePeUserId(String value) {
    coreConfig.setUserId(value);
  }

  public void setPhonePeUserVPA(String value) {
    preferences.edit().putString("sdk_key_phonepe_user_vpa", value).apply();
  }

  public void setVPAPattern(String value) {
    preferences.edit().putString("vpa_full_pattern", value).apply();
  }
}
