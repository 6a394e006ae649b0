/*
 * Holds the products shown by a product rack on top of the shared BaseProps fields. It defines
 * equality, hashing and a debug string that combine the parent's values with the product list.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Product;

import java.util.ArrayList;

public class ProductRackProps extends BaseProps {

    public ArrayList<Product> products = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductRackProps)) return false;
        if (!super.equals(o)) return false;
        ProductRackProps that = (ProductRackProps) o;
        // Objects.equal treats two null lists as equal and compares non-null lists element by
        // element, so equality also depends on how Product defines equals.
        return Objects.equal(products, that.products);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), products);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(products)
                .toString();
    }
}
