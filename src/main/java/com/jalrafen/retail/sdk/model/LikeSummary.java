/*
 * Keeps a list of style ids, answers membership queries against it, and bases its equality and
 * hash on that list.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.List;

public class LikeSummary implements Serializable {
	private static final long serialVersionUID = 232347229562L;
	private List<String> products;

	/**
	 * Returns false instead of throwing when no list has been set. Otherwise, List.contains uses
	 * String.equals, so an id must match exactly, case included.
	 */
	public Boolean contains(String styleId) {
		if (products == null) return false;
		return products.contains(styleId);
	}

	public List<String> getProducts() {
		return products;
	}

	public void setProducts(List<String> products) {
		this.products = products;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		LikeSummary that = (LikeSummary) obj;
		return Objects.equal(products, that.products);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(products);
	}
}
