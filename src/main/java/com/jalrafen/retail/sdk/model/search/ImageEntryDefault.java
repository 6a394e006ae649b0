/*
 * Describes where one image is stored and served: domain, secured domain, relative path, full
 * path, and uploader and resolution settings, all as plain strings. Equality compares all seven
 * fields with null-tolerant checks, while the hash leaves out path.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ImageEntryDefault implements Serializable {

    public String domain;

    public String relativePath;

    public String securedDomain;

    public String resolutionFormula;

    public String storedUploaderType;

    public String servingUploaderType;

    public String path;

    @Override
    public String toString() {
        return MoreObjects
                .toStringHelper(this)
                .addValue(domain)
                .addValue(relativePath)
                .addValue(securedDomain)
                .addValue(resolutionFormula)
                .addValue(storedUploaderType)
                .addValue(servingUploaderType)
                .addValue(path)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof ImageEntryDefault)) {
            return false;
        } else {
            ImageEntryDefault thatThis = (ImageEntryDefault) obj;
            // Every field must match, with two nulls counting as a match, so an instance with only
            // domain set differs from one that also has path set.
            return Objects.equal(domain, thatThis.domain) &&
                    Objects.equal(relativePath, thatThis.relativePath) &&
                    Objects.equal(securedDomain, thatThis.securedDomain) &&
                    Objects.equal(resolutionFormula, thatThis.resolutionFormula) &&
                    Objects.equal(storedUploaderType, thatThis.storedUploaderType) &&
                    Objects.equal(servingUploaderType, thatThis.servingUploaderType) &&
                    Objects.equal(path, thatThis.path);
        }
    }

    @Override
    public int hashCode() {
        // path is left out here, so two objects that differ only in path get the same hash; equal
        // objects still hash alike, so hashed collections keep working.
        return Objects.hashCode(domain, securedDomain, resolutionFormula, relativePath,
                storedUploaderType, servingUploaderType);
    }
}
