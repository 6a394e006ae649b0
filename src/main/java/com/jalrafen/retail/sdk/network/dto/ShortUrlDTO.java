/*
 * Wraps one URL string for Java serialization or JSON transport, compared and hashed on that
 * string.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;

import java.io.Serializable;

public class ShortUrlDTO implements Serializable {
    public String url;

    public ShortUrlDTO(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(url)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        // The same-instance check comes first; after that, null or a different exact class gives
        // false.
        if(this == o) {
            result = true;
        } else if(o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            ShortUrlDTO that = (ShortUrlDTO) o;
            // Compares url null-safely, as hashCode does.
            result = Objects.equal(url, that.url);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}
