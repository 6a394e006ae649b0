package com.jalrafen.android.feedv2.components.product.pricedrop.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Product;

import java.util.ArrayList;

/**
 * Feed props for a price-drop product list; equality and hashing include the base props, so two
 * instances match only if both the inherited fields and the product list are equal.
 */
public class ProductPriceDropProps extends BaseProps {

    public ArrayList<Product> products = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductPriceDropProps)) return false;
        if (!super.equals(o)) return false;
        ProductPriceDropProps that = (ProductPriceDropProps) o;
        // Objects.equal tolerates null, so a list set to null on both sides still compares equal.
        return Objects.equal(products, that.products);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the list so that equal objects, as defined above, always hash
        // alike.
        return Objects.hashCode(super.hashCode(), products);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(products).toString();
    }
}
