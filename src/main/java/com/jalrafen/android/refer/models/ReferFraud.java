/*
 * Holds a fraud record made of a numeric code plus status and message strings, and is carried by
 * ReferCodeVerification. Value equality over all three fields lets the parent's equals and
 * hashCode compare it by content.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ReferFraud implements Serializable {

    public int code;
    public String status;
    public String message;

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferFraud)) {
            return false;
        }
        ReferFraud that = (ReferFraud) o;
        // The int code is boxed for comparison; either string may be null.
        return Objects.equal(code, that.code) && Objects.equal(status, that.status) && Objects
            .equal(message, that.message);
    }

    @Override public int hashCode() {
        return Objects.hashCode(code, status, message);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(code)
            .addValue(status)
            .addValue(message)
            .toString();
    }
}
