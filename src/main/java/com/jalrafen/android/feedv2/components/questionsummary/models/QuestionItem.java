/*
 * Serializable data model for one entry of a question: a type string that selects how the entry is
 * read, text in value, and lists of images or products. The fields carry no name annotations, so
 * JSON keys must match the field names exactly.
 */
package com.jalrafen.android.feedv2.components.questionsummary.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Product;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class QuestionItem implements Serializable {

    public String type;

    public String value;

    //Photos
    public List<Image> images = Collections.emptyList();

    /**
     * Both list fields default to Collections.emptyList(), which is immutable, so adding to them
     * throws UnsupportedOperationException. Gson replaces the list when the key is present.
     */
    public List<Product> products = Collections.emptyList();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a QuestionItem.
        if (o == null || getClass() != o.getClass()) return false;
        QuestionItem that = (QuestionItem) o;
        return Objects.equal(type, that.type) &&
                Objects.equal(value, that.value) &&
                Objects.equal(images, that.images) &&
                Objects.equal(products, that.products);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value, images, products);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(type)
                .addValue(value)
                .addValue(images)
                .addValue(products)
                .toString();
    }
}
