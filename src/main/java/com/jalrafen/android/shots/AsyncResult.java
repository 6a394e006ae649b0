/*
 * Value holder for the outcome of an asynchronous image step: an error message, a compressed image
 * URI and an isExternalShare flag, with value-based equality, hashing and a readable string form.
 */
package com.jalrafen.android.shots;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AsyncResult {
    public String errorMessage;
    public Uri mCompressedImageUri;
    public boolean isExternalShare;

    /**
     * Equality requires the exact same class and all three fields equal. Objects.equal treats two
     * nulls as equal, so two results with unset fields compare equal.
     */
    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AsyncResult that = (AsyncResult) o;
        return isExternalShare == that.isExternalShare && Objects.equal(errorMessage, that.errorMessage) && Objects
            .equal(mCompressedImageUri, that.mCompressedImageUri);
    }

    @Override public int hashCode() {
        // Hashes the same three fields that equals compares, so equal results always produce equal
        // hashes.
        return Objects.hashCode(errorMessage, mCompressedImageUri, isExternalShare);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this).addValue(errorMessage).addValue(mCompressedImageUri).addValue(isExternalShare)
            .toString();
    }
}
