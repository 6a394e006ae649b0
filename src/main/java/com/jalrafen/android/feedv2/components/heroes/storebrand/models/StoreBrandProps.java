/*
 * Data model for a store-brand hero: a list of store images, a hero store image, a base colour,
 * title, description and icon image. Value equality and toString cover all six fields on top of
 * the base props. hashCode uses every field except iconImage.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class StoreBrandProps extends BaseProps {

    /**
     * Collections and nested objects start non-null, so a freshly built instance has an empty
     * image list, a hero and an icon; title and description start null.
     */
    public ArrayList<StoreImage> images = new ArrayList<>();
    public StoreImage storeImageHero = new StoreImage();
    /**
     * Default colour as a hex string, kept unless something assigns a different value.
     */
    public String baseColor = "#2c3e50";
    public String title;
    public String description;
    public Image iconImage = new Image();

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StoreBrandProps)) return false;
		if (!super.equals(o)) return false;
		StoreBrandProps that = (StoreBrandProps) o;
		// Objects.equal accepts null on either side, and the list compares element by element in
		// order through StoreImage.equals; base fields are checked first by super.equals.
		return Objects.equal(images, that.images) &&
				Objects.equal(storeImageHero, that.storeImageHero) &&
				Objects.equal(baseColor, that.baseColor) &&
				Objects.equal(title, that.title) &&
				Objects.equal(description, that.description) &&
				Objects.equal(iconImage, that.iconImage);
	}

	@Override
	public int hashCode() {
		// iconImage is left out, so two props differing only in icon share a hash; this still
		// agrees with equals, which only needs equal objects to hash equally.
		return Objects.hashCode(super.hashCode(), images, storeImageHero, baseColor, title, description);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(images)
				.addValue(storeImageHero)
				.addValue(baseColor)
				.addValue(title)
				.addValue(description)
				.addValue(iconImage)
				.toString();
	}
}
