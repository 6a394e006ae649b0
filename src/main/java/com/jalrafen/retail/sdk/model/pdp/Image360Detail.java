/*
 * Describes an image as a MediaType with its URL, plain and secured domains, uploader types, image
 * type, resolution data and paths, all held as strings. Instances are compared, hashed and printed
 * by those values.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class Image360Detail extends MediaType implements Serializable {

  public String imageURL;
  public String domain;
  public String securedDomain;
  public String storedUploaderType;
  public String servingUploaderType;
  public String imageType;
  public String resolutionFormula;
  public String supportedResolutions;
  public String path;
  public String relativePath;

  @Override
  public String toString() {
    // Values print in this call order rather than declaration order, and relativePath appears
    // twice, once after domain and once after path.
    return MoreObjects.toStringHelper(this)
        .addValue(resolutionFormula)
        .addValue(imageURL)
        .addValue(domain)
        .addValue(relativePath)
        .addValue(storedUploaderType)
        .addValue(servingUploaderType)
        .addValue(supportedResolutions)
        .addValue(imageType)
        .addValue(path)
        .addValue(relativePath)
        .addValue(securedDomain)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Image360Detail)) {
      return false;
    } else {
      Image360Detail rhs = (Image360Detail) obj;
      // Each string is compared null-safely with Objects.equal, so two instances with every field
      // null are equal, and the chain stops at the first mismatch.
      return Objects.equal(imageURL, rhs.imageURL)
          && Objects.equal(domain, rhs.domain)
          && Objects.equal(securedDomain, rhs.securedDomain)
          && Objects.equal(relativePath, rhs.relativePath)
          && Objects.equal(storedUploaderType, rhs.storedUploaderType)
          && Objects.equal(servingUploaderType, rhs.servingUploaderType)
          && Objects.equal(supportedResolutions, rhs.supportedResolutions)
          && Objects.equal(imageType, rhs.imageType)
          && Objects.equal(resolutionFormula, rhs.resolutionFormula)
          && Objects.equal(path, rhs.path)
          && Objects.equal(relativePath, rhs.relativePath);
    }
  }

  @Override
  public int hashCode() {
    // Covers all ten string fields, the same set equals compares, so equal instances always hash
    // alike.
    return Objects.hashCode(imageURL, domain, securedDomain, imageType, storedUploaderType, servingUploaderType
    , supportedResolutions,path,relativePath,resolutionFormula);
  }
}
