/*
 * Holds a product's size chart: id and titles, two image references, an array of size lists and a
 * list of product options. Getters cover the last four. Equality and hashing cover all seven
 * fields, with special handling for the array.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.sizechart.ProductOption;
import com.jalrafen.retail.sdk.model.sizechart.Size;

import java.util.ArrayList;
import java.util.Arrays;

public class SizeChart {

  private Number productId;
  private String title;
  private String productDisplayName;
  private String jpegSizeChartImageURL;
  private String dynamicSizeChartImage;
  /**
   * This is an array field, so equals and hashCode use Arrays.equals and Arrays.hashCode, which
   * compare it by content.
   */
  private ArrayList<Size>[] sizes;
  private ArrayList<ProductOption> productOptions;

  public ArrayList<ProductOption> getProductOptions() {
    return productOptions;
  }

  /**
   * Returns the stored array itself, so any change the caller makes shows up in this chart and in
   * its equality.
   */
  public ArrayList<Size>[] getSizes() {
    return sizes;
  }

  public String getJpegSizeChartImageURL() {
    return jpegSizeChartImageURL;
  }

  public String getDynamicSizeChartImage() {
    return dynamicSizeChartImage;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(productId)
        .addValue(title)
        .addValue(productDisplayName)
        .addValue(jpegSizeChartImageURL)
        .addValue(dynamicSizeChartImage)
        .addValue(sizes)
        .addValue(productOptions)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final SizeChart other = (SizeChart) obj;

    return Objects.equal(productId, other.productId)
        && Objects.equal(title, other.title)
        && Objects.equal(jpegSizeChartImageURL, other.jpegSizeChartImageURL)
        && Objects.equal(productDisplayName, other.productDisplayName)
        && Objects.equal(dynamicSizeChartImage, other.dynamicSizeChartImage)
        && Arrays.equals(sizes, other.sizes)
        && Objects.equal(productOptions, other.productOptions);
  }

  /**
   * Arrays.hashCode yields an int that is boxed before Objects.hashCode mixes it in, which keeps
   * the hash in step with Arrays.equals. A null array hashes to 0.
   */
  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares. The array is hashed by content.
    return Objects.hashCode(productId, title, jpegSizeChartImageURL, productDisplayName,
        dynamicSizeChartImage, Arrays.hashCode(sizes), productOptions);
  }
}
