/*
 * Single carousel image view model whose equals, hashCode and toString all cover every declared
 * field, including height and width.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CarouselImageViewModel extends ALandingPageChildViewModel {
    public String url;
    public String src;
    public String imageId;
    public String bgColor;
    public int height;
    public int width;
    /**
     * Gson reads and writes this field under the JSON key alternate-url.
     */
    @SerializedName("alternate-url")
    public String alternateUrl;
    public Map<String, String> storeVariantProps;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(url)
                .addValue(src)
                .addValue(imageId)
                .addValue(bgColor)
                .addValue(alternateUrl)
                .addValue(storeVariantProps)
                .addValue(height)
                .addValue(width)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarouselImageViewModel)) return false;
        CarouselImageViewModel that = (CarouselImageViewModel) o;
        // Height takes part here and in hashCode, so changing it, as
        // CarouselControlViewModel.filterCarouselControlChild does, changes the object's identity;
        // an object already stored in a hash-based collection would then not be found. The
        // inherited child list is not compared.
        return Objects.equal(this.url, that.url)
                && Objects.equal(this.src, that.src)
                && Objects.equal(this.imageId, that.imageId)
                && Objects.equal(this.bgColor, that.bgColor)
                && Objects.equal(this.storeVariantProps, that.storeVariantProps)
                && Objects.equal(this.height, that.height)
                && Objects.equal(this.width, that.width)
                && Objects.equal(this.alternateUrl, that.alternateUrl);
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields equals compares, with the map hashed by its entries, so
        // equal images hash alike.
        return Objects.hashCode(url,
                src,
                imageId,
                bgColor,
                height,
                width,
                alternateUrl,
                storeVariantProps
        );
    }
}
