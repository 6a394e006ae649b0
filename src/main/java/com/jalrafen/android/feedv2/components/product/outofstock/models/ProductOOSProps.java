/*
 * Holds the display data for an out-of-stock product card: a style name, three price strings, a
 * discount label and an image, added to the fields of BaseProps. Equality, hashing and the debug
 * string all cover these five fields together with the parent's state.
 */
package com.jalrafen.android.feedv2.components.product.outofstock.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class ProductOOSProps extends BaseProps {
    public String stylename;
    public String price;
    public String discounted_price;
    public String discount_label;
    public Image image;

    /**
     * Starts with an empty Image so a new instance never has a null image, though the public field
     * can still be set to null later.
     */
    public ProductOOSProps() {
        image = new Image();
    }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ProductOOSProps)) return false;
        // Parent state is compared first, so a difference there returns before these fields are
        // checked.
        if (!super.equals(o)) return false;
        ProductOOSProps that = (ProductOOSProps) o;
        return Objects.equal(image, that.image) &&
                Objects.equal(stylename, that.stylename) &&
                Objects.equal(price, that.price) &&
                Objects.equal(discounted_price, that.discounted_price) &&
                Objects.equal(discount_label, that.discount_label);
    }

    @Override
    public int hashCode() {
        // The parent hash is folded in so hashing stays consistent with equals, which also
        // compares parent state.
        return Objects.hashCode(super.hashCode(), image, stylename, price, discounted_price, discount_label);
    }

    @Override
    public String toString() {
        // Values are added without labels, so the output lists them in this order: image,
        // stylename, price, discounted_price, discount_label.
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .addValue(stylename)
                .addValue(price)
                .addValue(discounted_price)
                .addValue(discount_label)
                .toString();
    }
}
