/*
 * Groups up to four ProductDescriptor objects read from the snake_case JSON keys for materials and
 * care, size and fit, description and style note. A key missing from the input leaves its field
 * null, and each getter returns the stored object itself. Equality and hashing delegate to
 * ProductDescriptor for all four slots.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class ProductDescriptors {

    @SerializedName("materials_care_desc")
    private ProductDescriptor materialsCareDesc;

    @SerializedName("size_fit_desc")
    private ProductDescriptor sizeFitDesc;

    @SerializedName("description")
    private ProductDescriptor description;

    @SerializedName("style_note")
    private ProductDescriptor styleNote;

    /**
     * Returns null when "materials_care_desc" was absent, so callers must check before calling
     * getValue on the result; the other three getters behave the same way.
     */
    public ProductDescriptor getMaterialsCareDesc() {
        return materialsCareDesc;
    }

    public ProductDescriptor getSizeFitDesc() {
        return sizeFitDesc;
    }

    public ProductDescriptor getDescription() {
        return description;
    }

    public ProductDescriptor getStyleNote() {
        return styleNote;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(materialsCareDesc)
                .addValue(sizeFitDesc)
                .addValue(description)
                .addValue(styleNote)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ProductDescriptors) {
            ProductDescriptors productDescriptors = (ProductDescriptors) obj;
            // Comparison is null-safe and slot by slot, so matching descriptors stored under
            // different keys make two groups unequal, while two slots that are both null count as
            // a match.
            return (Objects.equal(materialsCareDesc,productDescriptors.materialsCareDesc)
                    && Objects.equal(sizeFitDesc,productDescriptors.sizeFitDesc)
                    && Objects.equal(description,productDescriptors.description)
                    && Objects.equal(styleNote,productDescriptors.styleNote));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(materialsCareDesc,sizeFitDesc,description,styleNote);
    }
}
