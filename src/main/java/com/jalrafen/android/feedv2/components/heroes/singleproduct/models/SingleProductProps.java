/*
 * Props for the single-product hero, holding one Product that starts as a new instance rather than
 * null. equals needs the other object to be a SingleProductProps, to pass BaseProps equality and
 * to have an equal product. hashCode mixes the base hash with the product so that equal props hash
 * alike. toString shows only the product.
 */
package com.jalrafen.android.feedv2.components.heroes.singleproduct.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Product;

public class SingleProductProps extends BaseProps {

	public Product product = new Product();

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof SingleProductProps)) {
			return false;
		}

		if (super.equals(o)) {
			SingleProductProps that = (SingleProductProps) o;
			return Objects.equal(this.product, that.product);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), product);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(product)
				.toString();
	}
}
