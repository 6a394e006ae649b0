/*
 * Constants for credential types, request statuses, error types and progress status codes, plus
 * helpers that translate between server error-code strings and the integer error types.
 * getKnownClientError turns a server code string into an error type. getErrorCode maps back only
 * the five error types that isCrucialError accepts and returns null for every other type. The
 * nested annotations are kept only in source and declare no elements.
 */
package com.valdano.android.sdk.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All members are static, so callers read the constants and call the helpers without creating an
 * instance.
 */
public final class Type {
    // Pin or OTP
    public static final String CRED_TYPE_PIN = "PIN";
    public static final String CRED_TYPE_OTP = "OTP";
    // Sub Type
    public static final String CRED_SUB_TYPE_MPIN = "MPIN";
    public static final String CRED_SUB_TYPE_NMPIN = "NMPIN";
    public static final String CRED_SUB_TYPE_SMS = "SMS";
    // Input Type
    public static final String CRED_INPUT_TYPE_NUM = "NUM";
    /**
     * The value is "ALPH", not "ALPHA", so compare against this constant rather than a literal.
     */
    public static final String CRED_INPUT_TYPE_ALPHA = "ALPH";
    // Language
    public static final String NPCI_LANGUAGE_ENGLISH = "en_US";

    // STATUS
    public static final int REQUEST_STATUS_FETCHING = 1;
    public static final int REQUEST_STATUS_COMPLETED = 2;
    public static final int REQUEST_STATUS_ERROR = 3;

    // error type
    public static final int ERROR_TYPE_NONE = 7000;
    public static final int ERROR_TYPE_UNAUTHORIZED = 1000;
    public static final int ERROR_TYPE_CLIENT_ERROR = 2000;
    public static final int ERROR_TYPE_NETWORK_ERROR = 3000;
    public static final int ERROR_TYPE_SERVER_ERROR = 4000;
    public static final int ERROR_TYPE_UNKNOWN = 5000;
    public static final int ERROR_TYPE_UNKNOWN_USER_ERROR = 6000;
    public static final int ERROR_TYPE_TOKEN_INVALID = 8000;
    public static final int ERROR_TYPE_TIMEOUT = 11000;
    public static final int ERROR_TYPE_INVALID_RESPONSE = 10000;
    public static final int ERROR_TYPE_INVALID_REQUEST = 12000;
    public static final int ERROR_TYPE_TOKEN_GENERATE_INVALID = 14000;
    public static final int ERROR_TYPE_FORBIDDEN = 13000;
    public static final int ERROR_TYPE_VPA_NOT_FOUND = 16000;
    public static final int ERROR_TYPE_PRE_CONDITION_FAILED = 17000;
    public static final int ERROR_USER_PRIMARY_VPA_NOT_FOUND = 15000;

    // User Errors
    public static final int ERROR_TYPE_USER_IS_BLOCKED = 6001;
    public static final int ERROR_TYPE_INVALID_OTP = 6002;
    public static final int ERROR_TYPE_OTP_EXPIRED = 6003;
    public static final int ERROR_TYPE_TRY_LATER = 6004;
    public static final int ERROR_TYPE_VPA_ALREADY_EXISTS = 6005;
    public static final int ERROR_TYPE_OTP_LIMIT_EXHAUSTED = 6006;
    public static final int ERROR_TYPE_OTP_ALREADY_VERIFIED = 6007;
    public static final int ERROR_TYPE_USER_ALREADY_EXISTS = 6008;
    public static final int ERROR_TYPE_USER_DOES_NOT_EXIST = 6009;
    public static final int ERROR_TYPE_USER_INVALID_PIN = 6010;
    public static final int ERROR_TYPE_OTP_REQUIRED = 6011;
    public static final int ERROR_TYPE_USER_IS_BLACKLISTED = 6012;
    public static final int ERROR_TYPE_DEVICE_BLACKLISTED = 6018;
    public static final int ERROR_TYPE_USER_REGISTRATION_PENDING = 6016;
    public static final int ERROR_TYPE_INVALID_DEVICE = 6020;
    public static final int ERROR_TYPE_MOBLIE_NUMBER_MISMATCH = 6035;

    // SDK Errors
    public static final int ERROR_NEXUS_PROMISE = 6036;

    public static final int ERROR_FETCHING_TRANSACTION_ID = 6013;
    public static final int ERROR_FETCHING_USER_DETAILS = 6014;
    public static final int ERROR_FETCHING_CRED_BLOCK = 6015;

    public static final int ERROR_TYPE_UPI_NOT_REGISTERED = 6019;
    public static final int ERROR_TYPE_WALLET_LIMIT_BREACHED = 6037;

    public static final int ERROR_RESUME_MAILBOX_ID_NOT_FOUND = 18000;

    // Data Errors
    public static final int ERROR_TYPE_DATA_NOT_AVAILABLE = 6021;
    public static final int ERROR_TYPE_INVALID_URL = 6022;

    // PG Errors
    public static final int ERROR_GETTING_REDIRECT_URL = 6033;
    public static final int ERROR_TYPE_COULD_NOT_LOAD_URL = 6034;

    // NO INTERNET
    public static final int ERROR_NO_INTERNET = 9000;
    // Status code
    public static final int STATUS_CODE_COMPLETED_FETCHING_TRANSACTION_ID = 101;
    public static final int STATUS_CODE_FETCHING_DATA_FROM_NETWORK = 102;
    public static final int STATUS_CODE_PROCESSING_REQUEST = 103;
    public static final int STATUS_CODE_REQUESTING_OTP = 104;
    public static final int STATUS_CODE_FETCHING_CRED_BLOCK = 105;
    public static final int STATUS_CODE_COMPLETED_FETCHING_USER_DETAILS = 106;
    public static final int STATUS_CODE_SUBMITTED_TO_MAILBOX = 107;
    public static final int STATUS_CODE_MAILBOX_RESPONDED = 108;
    public static final int STATUS_CODE_LOADING_NPCI = 109;

    public static final int STATUS_COMPLETED_PG_PAYMENT = 110;

    /**
     * Takes a server error-code string and returns an error type. Null input and any unmatched
     * code both return ERROR_TYPE_UNKNOWN_USER_ERROR (6000), so the result is never undefined.
     */
    public static int getKnownClientError(String errorCode) {
        if (errorCode == null) {
            return ERROR_TYPE_UNKNOWN_USER_ERROR;
        }
        // The comparison is exact and case-sensitive, so "usr1000" falls through to 6000.
        if (errorCode.equals("USR1000")) {
            return ERROR_TYPE_USER_IS_BLOCKED;
        } else if (errorCode.equals("USR1005")) {
            return ERROR_TYPE_INVALID_OTP;
        } else if (errorCode.equals("USR1006")) {
            return ERROR_TYPE_OTP_EXPIRED;
        } else if (errorCode.equals("GE1000")) {
            return ERROR_TYPE_SERVER_ERROR;
        } else if (errorCode.equals("USR1004")) {
            return ERROR_TYPE_TRY_LATER;
        } else if (errorCode.equals("USR1009")) {
            return ERROR_TYPE_VPA_ALREADY_EXISTS;
        } else if (errorCode.equals("USR1002")) {
            return ERROR_TYPE_OTP_LIMIT_EXHAUSTED;
        } else if (errorCode.equals("USR1003")) {
            return ERROR_TYPE_OTP_ALREADY_VERIFIED;
        } else if (errorCode.equals("USR1021")) {
            return ERROR_TYPE_USER_ALREADY_EXISTS;
        } else if (errorCode.equals("USR1012")) {
            return ERROR_TYPE_USER_DOES_NOT_EXIST;
        } else if (errorCode.equals("USR1018")) {
            return ERROR_TYPE_USER_INVALID_PIN;
        } else if (errorCode.equals("USR1020")) {
            return ERROR_TYPE_OTP_REQUIRED;
        } else if (errorCode.equals("USR1007")) {
            return ERROR_TYPE_USER_IS_BLACKLISTED;
        } else if (errorCode.equals("USR1013") || errorCode.equals("USR1014")) {
            return ERROR_TYPE_TOKEN_GENERATE_INVALID;
        } else if (errorCode.equals("USR3333")) {
            return ERROR_TYPE_UNAUTHORIZED;
        } else if (errorCode.equals("USR1025")) {
            return ERROR_TYPE_USER_REGISTRATION_PENDING;
        } else if (errorCode.equals("USR1008")) {
            return ERROR_TYPE_DEVICE_BLACKLISTED;
        } else if (errorCode.equals("USR1035")) {
            return ERROR_TYPE_INVALID_DEVICE;
        } else if (errorCode.equals("USR1039")) {
            return ERROR_TYPE_MOBLIE_NUMBER_MISMATCH;
        } else {
            return ERROR_TYPE_UNKNOWN_USER_ERROR;
        }
    }

    /**
     * Reverses only the five error types that isCrucialError treats as crucial. Any other type
     * returns null, so callers must check for null.
     */
    public static String getErrorCode(int error) {
        switch (error) {
            case ERROR_TYPE_USER_IS_BLOCKED:
                return "USR1000";
            case ERROR_TYPE_UNAUTHORIZED:
                return "USR3333";
            // Both USR1013 and USR1014 become 14000, and this returns "USR1013". A round trip of
            // "USR1014" therefore comes back as "USR1013".
            case ERROR_TYPE_TOKEN_GENERATE_INVALID:
                return "USR1013";
            case ERROR_TYPE_USER_IS_BLACKLISTED:
                return "USR1007";
            // getKnownClientError does not match "USR9000", so passing this string back through it
            // gives 6000, not 13000.
            case ERROR_TYPE_FORBIDDEN:
                return "USR9000";
            default:
                return null;
        }
    }

    /**
     * Returns true for the same five types that getErrorCode turns into strings. Because they are
     * switch labels, the compiler also requires these five constants to be distinct.
     */
    public static boolean isCrucialError(int error) {
        switch (error) {
            case ERROR_TYPE_USER_IS_BLOCKED:
            case ERROR_TYPE_UNAUTHORIZED:
            case ERROR_TYPE_USER_IS_BLACKLISTED:
            case ERROR_TYPE_FORBIDDEN:
            case ERROR_TYPE_TOKEN_GENERATE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /**
     * With SOURCE retention these annotations are dropped at compile time and have no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CredRequestType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CredRequestSubType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CredRequestInputType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CredRequestLanguage {
    }
}
