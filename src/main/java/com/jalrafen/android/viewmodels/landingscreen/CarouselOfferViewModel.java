/*
 * Offer card view model for carousels; equality and hashing cover eight of its fields.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Map;

public class CarouselOfferViewModel extends ALandingPageChildViewModel {

    public String url;
    public String title;
    /**
     * type is the one field left out of toString, hashCode and equals, so two offers that differ
     * only in type are equal.
     */
    public String type;
    public String subtitle;
    public String description;
    public String bgColor;
    public String offerID;
    public String offerLogoSource;
    /**
     * Compared by Map.equals, so two maps with the same entries match whatever their
     * implementation class.
     */
    public Map<String, String> storeVariantProps;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(url)
                .addValue(title)
                .addValue(subtitle)
                .addValue(description)
                .addValue(bgColor)
                .addValue(offerID)
                .addValue(offerLogoSource)
                .addValue(storeVariantProps)
                .toString();
    }

    @Override
    public int hashCode() {
        // Covers exactly the fields equals compares, so equal offers always share a hash code;
        // storeVariantProps is hashed by its entries.
        return Objects.hashCode(title,
                url,
                subtitle,
                description,
                bgColor,
                offerID,
                offerLogoSource,
                storeVariantProps
        );
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CarouselOfferViewModel))
            return false;

        CarouselOfferViewModel carouselOfferViewModel = (CarouselOfferViewModel) obj;
        // The instanceof test returns false for null and accepts subclasses; the inherited child
        // list is not compared.
        return Objects.equal(title, carouselOfferViewModel.title)
                && Objects.equal(url, carouselOfferViewModel.url)
                && Objects.equal(subtitle, carouselOfferViewModel.subtitle)
                && Objects.equal(description, carouselOfferViewModel.description)
                && Objects.equal(offerID, carouselOfferViewModel.offerID)
                && Objects.equal(bgColor, carouselOfferViewModel.bgColor)
                && Objects.equal(offerLogoSource, carouselOfferViewModel.offerLogoSource)
                && Objects.equal(storeVariantProps, carouselOfferViewModel.storeVariantProps);
    }
}
