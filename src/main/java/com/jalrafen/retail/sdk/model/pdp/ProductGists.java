/*
 * Wraps the list of product gists found under the JSON key products, with accessors plus equality,
 * hashing and printing based on that list.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;
import java.util.List;

public class ProductGists implements Serializable {

  @SerializedName("products")
  public List<ProductGist> productGistList;

  /**
   * Returns the stored list itself, so changes made through it show up in this object and in its
   * equals and hashCode.
   */
  public List<ProductGist> getProductGistList() {
    return productGistList;
  }

  /**
   * Keeps the caller's list reference as given; null is accepted, and a null list later compares
   * equal only to another null list.
   */
  public void setProductGistList(List<ProductGist> productGistList) {
    this.productGistList = productGistList;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(productGistList)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(productGistList);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof ProductGists)) {
      return false;
    } else {
      ProductGists rhs = (ProductGists) obj;
      return Objects.equal(productGistList, rhs.productGistList);
    }
  }
}
