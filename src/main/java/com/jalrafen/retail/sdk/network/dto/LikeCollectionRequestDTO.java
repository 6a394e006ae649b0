/*
 * Request body naming a target and an action on it as whom, whomType and verb, all strings,
 * written under those names and compared on all three.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write it as is.
 */
public class LikeCollectionRequestDTO implements Serializable {
    @SerializedName("whom")
    public String whom;
    @SerializedName("whomType")
    public String whomType;
    @SerializedName("verb")
    public String verb;

    public LikeCollectionRequestDTO(String whom, String whomType, String verb) {
        this.whom = whom;
        this.whomType = whomType;
        this.verb = verb;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(whom)
                .addValue(whomType)
                .addValue(verb)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof LikeCollectionRequestDTO) {
            LikeCollectionRequestDTO other = (LikeCollectionRequestDTO)obj;
            // All three fields must match, with a null field equal only to a null field; hashCode
            // covers the same three.
            if (Objects.equal(this.whom, other.whom) &&
                    Objects.equal(this.whomType, other.whomType) &&
                    Objects.equal(this.verb, other.verb)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                whom,
                whomType,
                verb);
    }
}
