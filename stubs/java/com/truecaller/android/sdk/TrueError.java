/*
 * Stand-in for com.truecaller.android.sdk.TrueError of the Truecaller SDK (2.x), which the
 * registry does not serve: why a profile request failed.
 */
package com.truecaller.android.sdk;

public class TrueError {

    /** The Truecaller app is not on the device. */
    public static final int ERROR_TYPE_TRUECALLER_NOT_INSTALLED = 10;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
