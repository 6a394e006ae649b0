/*
 * Serializable value describing an image source, with five public fields that Gson or callers fill
 * directly; CloudinaryUtils reads domain, relativePath and servingUploaderType to build URLs.
 */
package com.jalrafen.cortexlib.utils.cloudinary;

import com.google.common.base.Objects;

import java.io.Serializable;

public class ImageEntryDefault implements Serializable {
    @Override
    public String toString() {
        // Guava's helper lists the five values in field order without their names.
        return Objects.toStringHelper(this)
                .addValue(domain)
                .addValue(relativePath)
                .addValue(storedUploaderType)
                .addValue(servingUploaderType)
                .addValue(path)
                .toString();
    }

    public String domain;
    public String relativePath;
    public String storedUploaderType;
    public String servingUploaderType;
    public String path;

    @Override
    public boolean equals(Object obj) {
        // Compares all five fields null-safely after an instanceof check, which also rules out
        // null.
        if (obj == null
                || !(obj instanceof ImageEntryDefault))
            return false;
        ImageEntryDefault comparedTo = (ImageEntryDefault) obj;
        return Objects.equal(domain, comparedTo.domain)
                && Objects.equal(relativePath, comparedTo.relativePath)
                && Objects.equal(storedUploaderType, comparedTo.storedUploaderType)
                && Objects.equal(servingUploaderType, comparedTo.servingUploaderType)
                && Objects.equal(path, comparedTo.path);
    }

    @Override
    public int hashCode() {
        // Hashes four fields and leaves out path, so entries that differ only in path share a hash
        // yet are unequal; hashCode stays consistent with equals.
        return Objects.hashCode(domain, relativePath, storedUploaderType, servingUploaderType);
    }
}
