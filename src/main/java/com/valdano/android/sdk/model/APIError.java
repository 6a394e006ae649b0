/*
 * Holds an API error: a code, a message, a retryAfter value and a phone number, plus string
 * constants for the error codes the code field may hold. One constant uses the GE prefix and the
 * rest use the USR prefix. The class has no setters, so the four fields are only read here,
 * through the accessors below.
 */
package com.valdano.android.sdk.model;

public class APIError {

  public static final String CODE_SERVER_ERROR = "GE1000";

  public static final String CODE_USER_BLOCKED = "USR1000";

  public static final String CODE_UNAUTHORIZED = "USR3333";

  public static final String CODE_FORBIDDEN = "USR9000";

  public static final String CODE_OTP_TRY_LATER = "USR1004";

  public static final String CODE_USER_DOES_NOT_EXIST = "USR1012";

  public static final String CODE_USER_BLACKLISTED = "USR1007";

  public static final String CODE_DEVICE_BLACKLISTED = "USR1008";

  public static final String CODE_OTP_REQUIRED = "USR1020";

  public static final String CODE_INVALID_OTP = "USR1005";

  public static final String CODE_OTP_ALREADY_VERIFIED = "USR1003";

  public static final String CODE_OTP_EXPIRED = "USR1006";

  public static final String CODE_OTP_LIMIT_EXHAUSTED = "USR1002";

  public static final String CODE_USER_ALREADY_EXISTS = "USR1021";

  public static final String CODE_USER_INVALID_PIN = "USR1018";

  public static final String CODE_EMAIL_NOT_FOUND = "USR1016";

  public static final String CODE_TOKEN_REFRESH_FAIL = "USR1013";

  public static final String CODE_INVALID_RESET_CODE = "USR1014";

  public static final String CODE_USER_REGISTRATION_PENDING = "USR1025";

  public static final String CODE_VPA_LIMIT_REACHED = "USR1032";

  public static final String CODE_VPA_ALREADY_EXISTS = "USR1009";

  public static final String CODE_INVALID_DEVICE = "USR1035";

  public static final String CODE_MOBILE_NUMBER_MISMATCH = "USR1039";

  private String code;

  private String message;

  /**
   * Stays 0 when nothing assigns it, since it is a primitive long.
   */
  private long retryAfter;

  private String phoneNumber;

  /**
   * Uses a bare accessor name, while retryAfter and phoneNumber use get-prefixed getters.
   */
  public String code() {
    return code;
  }

  public String message() {
    return message;
  }

  public long getRetryAfter() {
    return retryAfter;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }
}
