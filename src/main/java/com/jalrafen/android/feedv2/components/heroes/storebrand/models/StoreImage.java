/*
 * An Image extended with a link and a title. equals and hashCode add those two fields to the base
 * comparison, and toString prints only link and title.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

public class StoreImage extends Image {

    public String link;
    public String title;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StoreImage)) return false;
		// The base Image fields must match first; link and title are then compared null-safely.
		if (!super.equals(o)) return false;
		StoreImage that = (StoreImage) o;
		return Objects.equal(link, that.link) &&
				Objects.equal(title, that.title);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), link, title);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(link)
				.addValue(title)
				.toString();
	}
}
