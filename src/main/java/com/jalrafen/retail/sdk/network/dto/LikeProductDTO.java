package com.jalrafen.retail.sdk.network.dto;

import java.util.Arrays;

/**
 * Wraps product ids, sent under the field name "products".
 */
public class LikeProductDTO {
    public String[] products;

    public LikeProductDTO(String[] products) {
        this.products = products;
    }

    @Override
    public String toString() {
        // Prints only the array contents, such as [a, b].
        return Arrays.toString(products);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof LikeProductDTO) {
            LikeProductDTO other = (LikeProductDTO)obj;
            // Arrays compare by contents here, so equal contents in separate arrays match.
            result = Arrays.equals(this.products, other.products);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the array contents, consistent with equals.
        return Arrays.hashCode(products);
    }
}
