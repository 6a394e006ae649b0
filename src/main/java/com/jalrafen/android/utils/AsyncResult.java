/*
 * Carries the outcome of an image compression run: an error message, the last compressed uri, the
 * list of all compressed uris and an external-share flag.
 */
package com.jalrafen.android.utils;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class AsyncResult {
    public String errorMessage;
    public Uri mCompressedImageUri;
    public List<Uri> mCompressedImageUriList = new ArrayList<>();
    public boolean isExternalShare;

    @Override

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AsyncResult that = (AsyncResult) o;

        // mCompressedImageUriList is left out, so two results with the same last uri but different
        // lists compare equal and hash alike.
        return isExternalShare == that.isExternalShare
                && Objects.equal(errorMessage, that.errorMessage)
                && Objects.equal(mCompressedImageUri, that.mCompressedImageUri);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(errorMessage, mCompressedImageUri, isExternalShare);
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        // addValue prints the values without field names, in this order.
        helper.addValue(errorMessage);
        helper.addValue(mCompressedImageUri);
        helper.addValue(isExternalShare);
        return helper.toString();
    }
}
