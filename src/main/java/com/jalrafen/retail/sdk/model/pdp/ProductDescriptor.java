/*
 * Holds one descriptor as a type string and a value. Only the value has a getter, but both fields
 * take part in equality, hashing and toString.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

public class ProductDescriptor {

    private String descriptorType;

    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(descriptorType)
                .addValue(value)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two descriptors with the same value but different types are unequal, and the instanceof
        // test lets subclasses compare equal.
        if (obj != null && obj instanceof ProductDescriptor) {
            ProductDescriptor descriptor = (ProductDescriptor) obj;
            return (Objects.equal(descriptorType,descriptor.descriptorType)
            && Objects.equal(value,descriptor.value));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(descriptorType,value);
    }
}
