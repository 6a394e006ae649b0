package com.jalrafen.retail.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An uploaded or served image: its id, where it is served ("src", and "url" where the reply names
 * it "imageURL") and its size in pixels when known.
 */
public class Image implements Serializable {

    public String id;
    public String src;
    @SerializedName(value = "url", alternate = {"imageURL"})
    public String url;
    public Integer width;
    public Integer height;

    /** Width over height (the shot editor sizes its preview by it); 0 when either is unknown. */
    public float getAspectRatio() {
        return width == null || height == null || height == 0 ? 0f : width / (float) height;
    }
}
