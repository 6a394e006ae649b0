/*
 * Holds one piece of an answer, chosen by type: the summary binder reads value for "TEXT",
 * products for "PRODUCTS" and images for "PHOTOS", matching type case-insensitively.
 */
package com.jalrafen.android.feedv2.components.answersummary.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerItem implements Serializable {
    public String type;
    public String value;
    public ArrayList<Image> images;
    public ArrayList<Product> products;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AnswerItem that = (AnswerItem) obj;
        // Uses Guava's null-safe comparisons over all four fields, so items are equal only when
        // type, value and both lists match element by element; hashCode hashes the same four
        // fields to stay consistent.
        return Objects.equal(this.type, that.type) &&
                Objects.equal(this.value, that.value) &&
                Objects.equal(this.images, that.images) &&
                Objects.equal(this.products, that.products);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value, images, products);
    }

    @Override
    public String toString() {
        // Prints the four field values in order, without field names.
        return MoreObjects.toStringHelper(this)
                .addValue(type)
                .addValue(value)
                .addValue(images)
                .addValue(products)
                .toString();
    }
}
