/*
 * Read-only holder of product gists with a total count and an offset. totalCount starts at 0,
 * while offset starts null.
 */
package com.jalrafen.retail.sdk.model;

import com.jalrafen.retail.sdk.model.pdp.ProductGists;

import java.io.Serializable;

public class UserLikes implements Serializable {
	private ProductGists products;
	private Number totalCount = 0;
	private Number offset;

	public ProductGists getProducts() {
		return products;
	}

	public Number getTotalCount() {
		return totalCount;
	}

	public Number getOffset() {
		return offset;
	}
}
