/*
 * Holds up to five free-form string values serialized as v1 to v5. An instance can be built empty,
 * from five strings, or as a copy of another; equality, hashing and toString all use the five
 * values.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomData implements Serializable {

    @SerializedName("v1")
    public String variable1;

    @SerializedName("v2")
    public String variable2;

    @SerializedName("v3")
    public String variable3;

    @SerializedName("v4")
    public String variable4;

    @SerializedName("v5")
    public String variable5;

    /**
     * Copies the five references field by field, and a null argument throws NullPointerException;
     * since strings are immutable, the copy is independent of the source.
     */
    public CustomData(CustomData customDataEntity) {
        this.variable1 = customDataEntity.variable1;
        this.variable2 = customDataEntity.variable2;
        this.variable3 = customDataEntity.variable3;
        this.variable4 = customDataEntity.variable4;
        this.variable5 = customDataEntity.variable5;
    }

    /**
     * Leaves all five values null for callers that fill the fields afterwards.
     */
    public CustomData() {

    }

    public CustomData(String variable1, String variable2, String variable3, String variable4, String variable5) {
        this.variable1 = variable1;
        this.variable2 = variable2;
        this.variable3 = variable3;
        this.variable4 = variable4;
        this.variable5 = variable5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain CustomData,
        // even with the same values.
        if (o == null || getClass() != o.getClass()) return false;
        CustomData that = (CustomData) o;
        return Objects.equal(variable1, that.variable1) &&
                Objects.equal(variable2, that.variable2) &&
                Objects.equal(variable3, that.variable3) &&
                Objects.equal(variable4, that.variable4) &&
                Objects.equal(variable5, that.variable5);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(variable1, variable2, variable3, variable4, variable5);
    }

    @Override
    public String toString() {
        // Unlike App and Device, each value is printed with its field name as a label.
        return MoreObjects.toStringHelper(this)
                .add("variable1", variable1)
                .add("variable2", variable2)
                .add("variable3", variable3)
                .add("variable4", variable4)
                .add("variable5", variable5)
                .toString();
    }
}
